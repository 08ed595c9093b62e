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

public final class CategoryGradientTarget extends CustomTarget {
    public final MoviesFragment owner;
    public final Drawable background;


    public CategoryGradientTarget(final MoviesFragment owner, final Drawable background) {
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
