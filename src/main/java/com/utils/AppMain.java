package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * The application (named in the manifest): keeps itself for the static accessors.
 */
public class AppMain extends Application {
    private static AppMain instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context ctx() {
        return instance;
    }

    public static Resources res() {
        return instance.getResources();
    }
}
