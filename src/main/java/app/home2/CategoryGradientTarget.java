package app.home2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.utils.AppMain;

public final class CategoryGradientTarget extends r1.c_2 {
    public final MoviesFragment owner;
    public final Drawable background;


    public CategoryGradientTarget(final MoviesFragment owner, final Drawable background) {
        this.owner = owner;
        this.background = background;
    }

    @Override
    public final void j(
            final Object resource,
            final s1.d_2 transition) {
        final Bitmap bitmap = (Bitmap) resource;
        final o0.b_2 palette = new o0.b_2.b_3(bitmap).a();
        final int vcolor = palette.a();
        int cstart = palette.c(vcolor);
        int cend = palette.b(vcolor);
        if (cstart == vcolor) {
            cstart = w.a_2.b(vcolor, Color.WHITE, .3F);
        }
        if (cend == vcolor) {
            cend = w.a_2.b(vcolor, Color.BLACK, .2F);
        }
        cstart = w.a_2.i(cstart, 102);
        final int cmid = w.a_2.i(vcolor, 102);
        cend = w.a_2.i(cend, 102);
        final GradientDrawable grad = new GradientDrawable(
                AppMain.getRandomOrientation(),
                new int[]{cstart, cmid, cend});
        owner.crossFadeBackground(background, grad);
    }


    @Override
    public final void g(final Drawable placeholder) {
        // do nothing
    }
}
