package com.linklib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.config.AppConfig;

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

    /**
     * The public-IP lookup's result, delivered on the main thread.
     */
    public interface IPInfoCallback {
        void onIPInfoReceived(String ip, String address);

        void onIPInfoError(Exception e);
    }

    /**
     * Looks up the device's public IP and its address ({"ip","address"} from the account
     * server's /ipinfo) in the background.
     */
    public static void getPubIPInfoAsync(final IPInfoCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        AppConfig.getInstance().execute(() -> {
            String url = AppConfig.getInstance().linkConfig.innerHost + "/ipinfo";
            JsonObject info = JsonHelper.getAsObject(OKHttpUtils.getIns().getUrlStr(url));
            String ip = JsonHelper.getAsString(info, "ip");
            if (ip == null) {
                main.post(() -> callback.onIPInfoError(new IOException("no IP information from " + url)));
            } else {
                String address = JsonHelper.getAsString(info, "address");
                main.post(() -> callback.onIPInfoReceived(ip, address == null ? "" : address));
            }
        });
    }

    /**
     * Sends message what, replacing one of the same what still pending; nothing without a handler.
     */
    public static void sendMsg(Handler handler, int what) {
        sendMsg(handler, what, 0L);
    }

    public static void sendMsg(Handler handler, int what, long delayMs) {
        if (handler == null) return;
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delayMs);
    }

    public static void removeMsg(Handler handler, int what) {
        if (handler != null) handler.removeMessages(what);
    }

    /** Like sendMsg, with arg1. */
    public static void sendMsgArg1(Handler handler, int arg1, int what) {
        sendMsgArg1(handler, arg1, what, 0L);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what, long delayMs) {
        if (handler == null) return;
        handler.removeMessages(what);
        handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0), delayMs);
    }

    public static void sendMsg(Handler handler, Object obj, int what) {
        if (handler != null) handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /**
     * Saves data as the text file name in the app's directory on the external storage (SD card).
     */
    public static void saveDataToSD(Context context, String name, String data) {
        File dir = context.getExternalFilesDir(null);
        if (dir != null) saveFileContentForPath(new File(dir, name).getPath(), data);
    }

    /**
     * The text file name saved on the external storage (see saveDataToSD), or null if absent.
     */
    public static String readDataFromSD(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        File file = dir == null ? null : new File(dir, name);
        if (file == null || !file.isFile()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            MLog.d(TAG, "read " + file + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The Wi-Fi signal of the current connection as a level from 0 to levels - 1 (0 without one).
     */
    public static int getWifiSingleLevel(Context context, int levels) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), levels);
    }

    /**
     * Starts the activity activityClass of the app pkg in a new task; false when it isn't installed.
     */
    public static boolean startApp(Context context, String pkg, String activityClass) {
        Intent intent = new Intent().setClassName(pkg, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) return false;
        context.startActivity(intent);
        return true;
    }

    /** Makes the view focusable or not, and focuses it when asked (as LiveHelper.setViewFocus). */
    public static void changeViewFocus(android.view.View view, boolean focusable, boolean requestFocus) {
        app.live.LiveHelper.setViewFocus(view, focusable, requestFocus);
    }
}
