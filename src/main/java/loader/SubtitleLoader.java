package loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Future;

import app.prefs.SubtitlePrefs;

/**
 * Loads the subtitle settings off the main thread at each start, so the first read on the main
 * thread finds them in memory; listener, when set, runs once they are loaded.
 */
public final class SubtitleLoader {
    public static SubtitleLoader instance;

    public Runnable listener;
    public Future loadTask;

    public static synchronized SubtitleLoader getInstance() {
        if (instance == null) instance = new SubtitleLoader();
        return instance;
    }

    public static final class LoadTask implements Runnable {
        public final SubtitleLoader loader;
        public final Context context;

        public LoadTask(SubtitleLoader loader, Context context) {
            this.loader = loader;
            this.context = context;
        }

        @Override
        public void run() {
            SharedPreferences prefs = SubtitlePrefs.getInstance().prefs;
            // getAll blocks until the file is read into memory
            if (prefs != null) prefs.getAll();
            Runnable listener = loader.listener;
            if (listener != null) listener.run();
        }
    }
}
