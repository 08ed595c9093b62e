package com.linklib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.utils.AppMain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's persistent key/value settings. Objects are stored Java-serialized, as Base64 text.
 */
public final class AppAdapter {
    private static AppAdapter instance;

    public final Context context;
    public final SharedPreferences prefs;

    private AppAdapter(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_adapter", Context.MODE_PRIVATE);
    }

    public static synchronized AppAdapter getInstance() {
        if (instance == null || instance.context != AppMain.ctx()) instance = new AppAdapter(AppMain.ctx());
        return instance;
    }

    /**
     * "" when the key was never written.
     */
    public String getStr(String key) {
        return prefs.getString(key, "");
    }

    public void saveStr(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 0 when the key was never written.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getB(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void saveB(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The object saved under key, or null when there is none or it can't be read back.
     */
    public Object getObj(String key) {
        String text = prefs.getString(key, null);
        if (text == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Saves a Serializable value (the callers' lists and maps).
     */
    public void saveObj(String key, Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
        saveStr(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }
}
