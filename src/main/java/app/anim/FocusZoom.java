package app.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Zooms a view when it gains focus and back when it loses it: the owner sets the two animators
 * (their values only); each focus change plays a copy of the matching one on the view.
 */
public final class FocusZoom {
    public ObjectAnimator zoomIn;
    public ObjectAnimator zoomOut;

    public void play(View view, boolean hasFocus) {
        ObjectAnimator animator = (hasFocus ? zoomIn : zoomOut).clone();
        animator.setTarget(view);
        animator.start();
    }
}
