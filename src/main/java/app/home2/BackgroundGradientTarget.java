/*
 * Turns a bitmap delivered by Glide into a translucent three-colour gradient and hands it to
 * SearchFragment.crossFadeBackground, along with the drawable given to the constructor. The result
 * is dropped if the fragment has no context or no rootView by the time the bitmap arrives. The
 * gradient comes from the bitmap's Palette. The dominant colour, or black if there is none, is the
 * centre stop. The vibrant colour is the start stop and the muted colour is the end stop.
 */
package app.home2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.utils.AppMain;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BackgroundGradientTarget extends CustomTarget {
    public final Drawable background;
    public final SearchFragment fragment;

    public BackgroundGradientTarget(final SearchFragment fragment, final Drawable background) {
        this.fragment = fragment;
        this.background = background;
    }

    @Override
    public final void onLoadCleared(final Drawable drawable) {
    }

    @Override
    public final void onResourceReady(final Object resource, final Transition transition) {
        final Bitmap bitmap = (Bitmap) resource;
        if (this.fragment.getContext() == null) {
            return;
        }
        if (fragment.rootView == null) {
            return;
        }
        // Palette.Builder.generate runs synchronously, so the colour analysis happens on whatever
        // thread delivers the resource.
        final Palette palette = new Palette.Builder(bitmap).generate();
        final int dominantColor = palette.getDominantColor(Color.BLACK);
        int lightColor = palette.getVibrantColor(dominantColor);
        int darkColor = palette.getMutedColor(dominantColor);
        // If getVibrantColor or getMutedColor returns the dominant colour itself, a colour derived
        // from white or black is used instead, so the stops differ.
        if (lightColor == dominantColor) {
            lightColor = ColorUtils.blendARGB(dominantColor, Color.WHITE, 0.3f);
        }
        if (darkColor == dominantColor) {
            darkColor = ColorUtils.blendARGB(dominantColor, Color.BLACK, 0.2f);
        }
        // Alpha 102 out of 255 makes each stop about 40% opaque, so whatever is drawn beneath the
        // gradient stays partly visible.
        final int startColor = ColorUtils.setAlphaComponent(lightColor, 102);
        final int centerColor = ColorUtils.setAlphaComponent(dominantColor, 102);
        final int endColor = ColorUtils.setAlphaComponent(darkColor, 102);
        // The orientation comes from AppMain.getRandomOrientation, so it can differ on each load.
        // GradientDrawable spaces the three colours evenly from start to end.
        final GradientDrawable backgroundDrawable = new GradientDrawable(AppMain.getRandomOrientation(), new int[]{startColor, centerColor, endColor});
        this.fragment.crossFadeBackground(this.background, backgroundDrawable);
    }
}
