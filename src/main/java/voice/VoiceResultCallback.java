package voice;

import com.linklib.utils.MLog;
import com.renbevia.MainActivity;

import app.vod.task.VoiceHelper;

/**
 * Receives MainActivity's speech results. Turning the text into a command (VoiceCmdTask, then
 * MainActivity.handleSpeechResult) is part of voice control, which is not in this build yet: the
 * text is only logged.
 */
public final class VoiceResultCallback implements VoiceHelper.ResultListener {
    private static final String TAG = "VoiceResultCallback";

    public final MainActivity activity;

    public VoiceResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(String result) {
        MLog.d(TAG, "speech: " + result);
    }

    @Override
    public void onStopLoading() {
    }
}
