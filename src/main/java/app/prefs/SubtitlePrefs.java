package app.prefs;

import android.content.SharedPreferences;

/**
 * The subtitle language chosen for each title. MainActivity opens prefs on start and clears it on
 * exit, so it may be null.
 */
public final class SubtitlePrefs {
    public static SubtitlePrefs instance;

    public SharedPreferences prefs;

    public static synchronized SubtitlePrefs getInstance() {
        if (instance == null) instance = new SubtitlePrefs();
        return instance;
    }
}
