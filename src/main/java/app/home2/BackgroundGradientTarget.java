package app.home2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.utils.AppMain;

/**
 * Builds a three-stop gradient from the loaded bitmap's palette and cross-fades the search page
 * background to it.
 */
public final class BackgroundGradientTarget extends r1.c_2 {
    public final Drawable background;
    public final SearchFragment fragment;

    public BackgroundGradientTarget(final SearchFragment fragment, final Drawable background) {
        this.fragment = fragment;
        this.background = background;
    }

    @Override
    public final void g(final Drawable drawable) {
    }

    @Override
    public final void j(final Object o, final s1.d_2 transition) {
        final Bitmap bitmap = (Bitmap) o;
        // The result is dropped if the fragment has lost its context or has no root view.
        if (this.fragment.g() == null) {
            return;
        }
        if (fragment.rootView == null) {
            return;
        }
        final o0.b_2 palette = new o0.b_2.b_3(bitmap).a();
        final int dominantColor = palette.a();
        int lightColor = palette.c(dominantColor);
        int lightBgColor = palette.b(dominantColor);
        // As ARGB ints, -1 is opaque white and -16777216 is opaque black. If c or b returns the
        // dominant colour itself, a colour derived from white or black is used instead, so the
        // stops differ.
        if (lightColor == dominantColor) {
            lightColor = w.a_2.b(dominantColor, -1, 0.3f);
        }
        if (lightBgColor == dominantColor) {
            lightBgColor = w.a_2.b(dominantColor, -16777216, 0.2f);
        }
        final int startColor = w.a_2.i(lightColor, 102);
        final int centerColor = w.a_2.i(dominantColor, 102);
        final int endColor = w.a_2.i(lightBgColor, 102);
        // The gradient direction is picked at random for each load.
        final GradientDrawable backgroundDrawable = new GradientDrawable(AppMain.getRandomOrientation(), new int[]{startColor, centerColor, endColor});
        this.fragment.crossFadeBackground(this.background, backgroundDrawable);
    }
}
