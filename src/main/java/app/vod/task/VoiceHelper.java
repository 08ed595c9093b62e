/*
 * Wraps one Activity's SpeechRecognizer. The constructor checks availability once. start() creates
 * the recognizer and its inner Listener on first use and reuses them on later calls. The Listener
 * sends both results and errors through reset(), so either ending clears listening and fires
 * onStopLoading. The recognition language comes from the voice_extra_language setting; when that
 * is empty the intent carries no language and the recognizer uses its own default.
 */
package app.vod.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;

import java.util.ArrayList;

/**
 * Push-to-talk speech recognition over the system SpeechRecognizer. start() listens once; the
 * best result goes to the listener's onMessage, and onStopLoading follows when listening ends.
 */
public final class VoiceHelper {

    public interface ResultListener {
        void onMessage(String result);

        void onStopLoading();
    }

    public final Activity activity;
    public final ResultListener listener;
    /**
     * Fixed at construction; when false, start() returns at once, so listening stays false and the
     * listener is never called.
     */
    public final boolean available;
    public boolean listening;
    public SpeechRecognizer recognizer;

    public VoiceHelper(Activity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        available = SpeechRecognizer.isRecognitionAvailable(activity);
    }

    public void start() {
        if (!available) return;
        // Created on the first start only; a second start reuses the same recognizer and listener.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(new Listener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        String language = AppAdapter.getInstance().getStr(activity.getString(R.string.voice_extra_language));
        if (!TextUtils.isEmpty(language)) intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        // Stays true until the Listener's onResults or onError calls reset().
        listening = true;
        recognizer.startListening(intent);
    }

    /**
     * Ends the listening state and tells the listener that loading stopped.
     */
    public void reset() {
        listening = false;
        listener.onStopLoading();
    }

    private final class Listener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Only the first alternative is passed on, and only when it is non-empty; a null
            // bundle or an empty list still ends in reset() without onMessage.
            if (texts != null && !texts.isEmpty() && !TextUtils.isEmpty(texts.get(0))) {
                listener.onMessage(texts.get(0));
            }
            reset();
        }

        @Override
        public void onError(int error) {
            // Any error code ends listening as a result does, but skips onMessage, so the listener
            // only learns that loading stopped.
            reset();
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
