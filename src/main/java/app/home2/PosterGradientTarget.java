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

/**
 * Turns a loaded poster into a three-stop gradient and cross-fades the fragment background to it.
 * The orientation is random each time.
 */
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
        final int vcolor = palette.getDominantColor(Color.BLACK);
        int cstart = palette.getVibrantColor(vcolor);
        int cend = palette.getMutedColor(vcolor);
        // Where the start or end colour equals the base colour, it is replaced by one mixed from
        // it with white at .3 or black at .2, so the three stops differ.
        if (cstart == vcolor) {
            cstart = ColorUtils.blendARGB(vcolor, Color.WHITE, .3F);
        }
        if (cend == vcolor) {
            cend = ColorUtils.blendARGB(vcolor, Color.BLACK, .2F);
        }
        cstart = ColorUtils.setAlphaComponent(cstart, 102);
        final int cmid = ColorUtils.setAlphaComponent(vcolor, 102);
        cend = ColorUtils.setAlphaComponent(cend, 102);
        final GradientDrawable grad = new GradientDrawable(
                AppMain.getRandomOrientation(),
                new int[]{cstart, cmid, cend});
        owner.crossFadeBackground(background, grad);
    }


    @Override
    public final void onLoadCleared(final Drawable placeholder) {
        // do nothing
    }
}
