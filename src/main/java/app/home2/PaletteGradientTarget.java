/*
 * Glide target that turns a loaded bitmap into a translucent three-colour gradient taken from its
 * palette, then cross-fades the fragment's background to it. Clearing the load changes nothing.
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

public final class PaletteGradientTarget extends CustomTarget {

  public final HomePageEx fragment;
  public final Drawable background;

  public PaletteGradientTarget(HomePageEx fragment, Drawable background) {
    this.fragment = fragment;
    this.background = background;
  }

  @Override public void onResourceReady(Object result, Transition transition) {
    final Bitmap resource = (Bitmap) result;
    final Palette palette = new Palette.Builder(resource).generate();
    // Black is the fallback when there is no dominant swatch. The vibrant and muted colours each
    // fall back to the dominant colour.
    int dominant = palette.getDominantColor(Color.BLACK);
    int lightColor = palette.getVibrantColor(dominant);
    int darkColor = palette.getMutedColor(dominant);
    // When a fallback was taken, that stop is derived from the dominant colour instead: light is
    // moved 30% toward white, and dark is moved 20% toward black.
    lightColor = lightColor == dominant ? ColorUtils.blendARGB(dominant, Color.WHITE, 0.3f) : lightColor;
    darkColor = darkColor == dominant ? ColorUtils.blendARGB(dominant, Color.BLACK, 0.2f) : darkColor;
    // Alpha 102 of 255 makes each stop 40% opaque.
    int startColor = ColorUtils.setAlphaComponent(lightColor, 102);
    int centerColor = ColorUtils.setAlphaComponent(dominant, 102);
    int endColor = ColorUtils.setAlphaComponent(darkColor, 102);
    GradientDrawable drawable = new GradientDrawable(AppMain.getRandomOrientation(), new int[] {
        startColor, centerColor, endColor
    });
    fragment.crossFadeBackground(background, drawable);
  }

  @Override public void onLoadCleared(Drawable placeholder) {
  }
}
