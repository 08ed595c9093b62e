package app.home2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.utils.AppMain;

public final class PaletteGradientTarget extends r1.c_2 {

  public final HomePageEx fragment;
  public final Drawable target;

  public PaletteGradientTarget(HomePageEx fragment, Drawable target) {
    this.fragment = fragment;
    this.target = target;
  }

  @Override public void j(Object result, s1.d_2 transition) {
    final Bitmap resource = (Bitmap) result;
    final o0.b_2 palette = new o0.b_2.b_3(resource).a();
    int dominant = palette.a();
    int lightColor = palette.c(dominant);
    int darkColor = palette.b(dominant);
    // When the palette gives back the dominant color as the light or dark variant, a value derived
    // from dominant is used, so the stops do not repeat it.
    lightColor = lightColor == dominant ? w.a_2.b(dominant, -1, 0.3f) : lightColor;
    darkColor = darkColor == dominant ? w.a_2.b(dominant, -16777216, 0.2f) : darkColor;
    int a = w.a_2.i(lightColor, 102);
    int b = w.a_2.i(dominant, 102);
    int c = w.a_2.i(darkColor, 102);
    // Orientation is chosen at random on each load, so the same image can give different gradient
    // directions.
    GradientDrawable drawable = new GradientDrawable(AppMain.getRandomOrientation(), new int[] {
        a, b, c
    });
    fragment.crossFadeBackground(target, drawable);
  }

  /**
   * Nothing is done for the placeholder; the current background stays.
   */
  @Override public void g(Drawable placeholder) {
  }
}
