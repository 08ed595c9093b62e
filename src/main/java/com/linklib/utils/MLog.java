/*
 * Gates debug logging on a flag that starts true, so lines logged before init still appear; init
 * then replaces the flag with the application's debuggable bit.
 */
package com.linklib.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log wrapper: debug lines only in a debuggable build, errors always.
 */
public final class MLog {
    private static boolean debug = true;

    public static void init(Application application) {
        debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
