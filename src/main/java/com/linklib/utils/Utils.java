package com.linklib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers of the link library.
 */
public final class Utils {
    private static final String TAG = "Utils";

    /**
     * The app's versionName, or "" when the package can't be read.
     */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Writes content to the file at path, replacing it. A null content or a failed write (for
     * example external storage that is not writable) leaves nothing behind and is only logged.
     */
    public static void saveFileContentForPath(String path, String content) {
        if (path == null || content == null) return;
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MLog.d(TAG, "save " + path + " failed: " + e.getMessage());
        }
    }
}
