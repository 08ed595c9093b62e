package app.util;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

/**
 * Edge feedback when D-pad focus reaches the end of a list: a short shake of the focused view,
 * sideways at the end of a row and up and down at the end of a column. The amplitude is in pixels.
 * The wrap-around on a second press belongs to the callers.
 */
public final class TipHelper {
    private final int amplitude;
    private ObjectAnimator shake;

    public TipHelper(int amplitude) {
        this.amplitude = amplitude;
    }

    /**
     * Shakes the view sideways.
     */
    public void show(View view) {
        shake(view, View.TRANSLATION_X);
    }

    public void showTip(View view) {
        show(view);
    }

    public void showEdgeTip(View view) {
        show(view);
    }

    public void onHorizontalEdge(View view) {
        show(view);
    }

    /**
     * Shakes the view up and down.
     */
    public void showBottomTip(View view) {
        shake(view, View.TRANSLATION_Y);
    }

    public void onVerticalEdge(View view) {
        showBottomTip(view);
    }

    /**
     * Ends a running shake, which puts its view back in place.
     */
    public void clearTip() {
        if (shake != null) shake.end();
    }

    public void dismiss() {
        clearTip();
    }

    public void stop() {
        clearTip();
    }

    /**
     * Ends the shake and lets go of its view.
     */
    public void release() {
        clearTip();
        shake = null;
    }

    private void shake(View view, Property<View, Float> axis) {
        clearTip();
        float a = amplitude;
        shake = ObjectAnimator.ofFloat(view, axis, 0f, -a, a, -a / 2, a / 2, 0f);
        shake.setDuration(300);
        shake.start();
    }
}
