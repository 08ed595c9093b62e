package com.linklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.utils.AppMain;

/**
 * The app's persistent key/value settings.
 */
public final class AppAdapter {
    private static AppAdapter instance;

    public final SharedPreferences prefs;

    private AppAdapter(Context context) {
        prefs = context.getSharedPreferences("app_adapter", Context.MODE_PRIVATE);
    }

    public static synchronized AppAdapter getInstance() {
        if (instance == null) instance = new AppAdapter(AppMain.ctx());
        return instance;
    }

    /**
     * "" when the key was never written.
     */
    public String getStr(String key) {
        return prefs.getString(key, "");
    }

    /**
     * 0 when the key was never written.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public boolean getB(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }
}
