package com.linklib.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device information the app reports and shows.
 */
public final class Dev {
    private static final Dev INS = new Dev();

    private String hardware;

    public static Dev Ins() {
        return INS;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getHardware() {
        return hardware;
    }

    /**
     * The app's versionCode, or 0 when the package can't be read.
     */
    public int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The Android version, e.g. "Android 15".
     */
    public String getSystemVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
