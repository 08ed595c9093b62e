package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;

import com.linklib.utils.MLog;
import com.utils.AppMain;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Static helpers for screens: density, in-app broadcasts and leaving the app. An instance is the
 * Rx error consumer that logs the error.
 */
public final class AppUtils implements Consumer<Throwable> {

    @Override
    public void accept(Throwable error) {
        MLog.e("AppUtils", String.valueOf(error));
    }

    /**
     * dp to whole pixels of the application's display, rounded.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * AppMain.res().getDisplayMetrics().density);
    }

    public static int toPixels(float dp) {
        return dpToPx(dp);
    }

    /**
     * A size of the 1280-pixel-wide design in pixels of this screen's width.
     */
    public static float scaleSize(int size) {
        return size * AppMain.res().getDisplayMetrics().widthPixels / 1280f;
    }

    /**
     * The screens open through MainActivity's receiver (action.op.search, .playback, .live).
     */
    public static void openSearch(Context context) {
        sendAction(context, "action.op.search");
    }

    public static void openPlayback(Context context) {
        sendAction(context, "action.op.playback");
    }

    public static void startPlayback(Context context) {
        openPlayback(context);
    }

    public static void openLive(Context context) {
        sendAction(context, "action.op.live");
    }

    public static void startLive(Context context) {
        openLive(context);
    }

    /**
     * Makes 1pt one pixel of a 1280-pixel-wide design: a pt is xdpi/72 pixels, so the caller
     * passes widthPixels * 72 / 1280. Works on the given Resources, never calling getResources().
     */
    public static void applyDensity(Resources res, float xdpi) {
        res.getDisplayMetrics().xdpi = xdpi;
    }

    /**
     * Sends an in-app broadcast: scoped to this package, since MainActivity's receiver is not
     * exported.
     */
    public static void sendAction(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void exitApp(Context context) {
        sendAction(context, "action.op.exit");
    }

    /**
     * Leaves the app for the device's home screen (the login error page's exit button).
     */
    public static void goHome(Context context) {
        context.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Back on the login error page: back to the page under it (MainActivity pops its back stack
     * on action.op.back).
     */
    public static void handleBackPressed(Context context) {
        sendAction(context, "action.op.back");
    }

    /** Takes a view out of the layout (GONE). */
    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /** Shows a view and, when asked, gives it focus. */
    public static void showView(View view, boolean requestFocus) {
        view.setVisibility(View.VISIBLE);
        if (requestFocus) view.requestFocus();
    }
}
