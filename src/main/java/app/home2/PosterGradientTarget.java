/*
 * Glide bitmap target that derives a translucent gradient from a focused poster for
 * VoiceResultFragment. Palette supplies dominant, vibrant and muted colours, which become the
 * start, centre and end stops. The gradient then cross-fades in over the background captured when
 * the target was created.
 */
package app.home2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.utils.AppMain;

public final class PosterGradientTarget extends CustomTarget {
    public final VoiceResultFragment owner;
    public final Drawable background;


    public PosterGradientTarget(final VoiceResultFragment owner, final Drawable background) {
        this.owner = owner;
        this.background = background;
    }

    @Override
    public final void onResourceReady(
            final Object resource,
            final Transition transition) {
        final Bitmap bitmap = (Bitmap) resource;
        final Palette palette = new Palette.Builder(bitmap).generate();
        // Black is used when no dominant swatch exists. The vibrant and muted lookups fall back to
        // that dominant value.
        final int dominant = palette.getDominantColor(Color.BLACK);
        int startColor = palette.getVibrantColor(dominant);
        int endColor = palette.getMutedColor(dominant);
        // When a side colour equals the dominant one, it is shifted so the three stops differ: the
        // start is blended 30% toward white and the end 20% toward black.
        if (startColor == dominant) {
            startColor = ColorUtils.blendARGB(dominant, Color.WHITE, .3F);
        }
        if (endColor == dominant) {
            endColor = ColorUtils.blendARGB(dominant, Color.BLACK, .2F);
        }
        // Alpha 102 of 255 keeps each stop translucent over the page.
        startColor = ColorUtils.setAlphaComponent(startColor, 102);
        final int centerColor = ColorUtils.setAlphaComponent(dominant, 102);
        endColor = ColorUtils.setAlphaComponent(endColor, 102);
        final GradientDrawable gradient = new GradientDrawable(
                AppMain.getRandomOrientation(),
                new int[]{startColor, centerColor, endColor});
        owner.crossFadeBackground(background, gradient);
    }


    /**
     * The bitmap is not kept, so clearing needs no cleanup.
     */
    @Override
    public final void onLoadCleared(final Drawable placeholder) {
        // do nothing
    }
}
