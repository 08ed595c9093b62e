package voice;

import android.content.Context;
import android.content.Intent;

import com.linklib.utils.MLog;
import com.renbevia.MainActivity;
import com.voiceprj.datas.CmdDatas;

import java.util.Collections;

import app.util.AppUtils;
import app.vod.task.VoiceCmdTask;
import app.vod.task.VoiceHelper;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Receives MainActivity's speech results: the command grammar (VoiceCmdTask) turns the text into
 * a command off the main thread, and the command goes to MainActivity in the broadcast
 * action.op.handle.speech.result, which hands it to HandleSpeechTask.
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
        final Context context = activity.getApplicationContext();
        Observable.create(new VoiceCmdTask(Collections.singletonList(result), context))
                .subscribeOn(Schedulers.io())
                .subscribe(datas -> context.sendBroadcast(new Intent("action.op.handle.speech.result")
                        .setPackage(context.getPackageName())
                        .putExtra("extra.action.op.data", (CmdDatas) datas)), new AppUtils());
    }

    @Override
    public void onStopLoading() {
    }
}
