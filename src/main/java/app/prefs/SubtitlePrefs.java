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

    /** The language chosen for the title, or null (none chosen, or no prefs). */
    public String getSubtitle(String vodId) {
        return prefs == null ? null : prefs.getString(vodId, null);
    }

    public String getSubtitle(int vodId) {
        return getSubtitle(String.valueOf(vodId));
    }

    public void saveSubtitle(String vodId, String lang) {
        if (prefs != null) prefs.edit().putString(vodId, lang).apply();
    }

    public void setSubtitle(int vodId, String lang) {
        saveSubtitle(String.valueOf(vodId), lang);
    }
}
