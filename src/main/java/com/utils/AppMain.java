package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import playbackdata.Channel;
import playbackdata.Kind;

/**
 * The application (named in the manifest): keeps itself for the static accessors.
 */
public class AppMain extends Application {
    private static AppMain instance;
    private static final Random RANDOM = new Random();
    private static Typeface logoFont;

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

    /**
     * A toast showing the layout layoutRes, with text in its TextView textViewId.
     */
    public static void showToast(Context context, String text, int layoutRes, int textViewId, int gravity,
                                 int xOff, int yOff, int duration) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        ((TextView) view.findViewById(textViewId)).setText(text);
        showToast(context, view, gravity, xOff, yOff, duration);
    }

    /**
     * A toast showing the layout layoutRes as it is.
     */
    public static void showToast(Context context, int layoutRes, int gravity, int xOff, int yOff, int duration) {
        showToast(context, LayoutInflater.from(context).inflate(layoutRes, null), gravity, xOff, yOff, duration);
    }

    private static void showToast(Context context, View view, int gravity, int xOff, int yOff, int duration) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(gravity, xOff, yOff);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * The device's region is mainland China.
     */
    public static boolean isCN() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static GradientDrawable.Orientation getRandomOrientation() {
        GradientDrawable.Orientation[] all = GradientDrawable.Orientation.values();
        return all[RANDOM.nextInt(all.length)];
    }

    /**
     * The page background used until a picture gives its colours: dark blue to violet, at alpha
     * (0-255).
     */
    public static GradientDrawable getDefGradientBg(int alpha) {
        return new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {
                Color.argb(alpha, 0x10, 0x30, 0x60), Color.argb(alpha, 0x20, 0x20, 0x50),
                Color.argb(alpha, 0x40, 0x18, 0x48)});
    }

    /**
     * The logo's typeface, assets/fonts/logo.ttf, loaded once.
     */
    public static Typeface logoFont() {
        if (logoFont == null) logoFont = Typeface.createFromAsset(instance.getAssets(), "fonts/logo.ttf");
        return logoFont;
    }

    /** The catch-up list's categories, in order (filled by PlaybackDataHelper.loadChannels). */
    public static List<Kind> kindKeys = new ArrayList<>();
    /** Each category's catch-up channels, by the category's code. */
    public static Map<String, ArrayList<Channel>> kindVals = new HashMap<>();

    /**
     * Playback through the accelerating tunnel. The tunnel (NetworkModule's Kotlin side) is not in
     * this build, so catch-up plays directly.
     */
    public static boolean isPlaybackAccelerationEnabled() {
        return false;
    }

    /**
     * A catch-up URL as the player asks for it: a relative URL joined to the data host, an
     * absolute one as it is, nothing ("") for an empty URL or an unknown host.
     */
    public static String makeDirectPlaybackUrl(String url, String dataHost) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) return url == null ? "" : url;
        if (TextUtils.isEmpty(dataHost)) return "";
        String host = dataHost.endsWith("/") ? dataHost.substring(0, dataHost.length() - 1) : dataHost;
        return host + (url.startsWith("/") ? url : "/" + url);
    }
}
