package app.anim;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import app.home2.MoviesFragment;

/**
 * Posted when a cross-fade starts, for when it ends: puts the final drawable in place of the
 * transition, so the transition's first layer is let go. The mode tells what the owner is.
 */
public final class CrossFadeRunnable implements Runnable {
    public final Object owner;
    public final TransitionDrawable transition;
    public final Drawable finalBg;
    public final int mode;

    public CrossFadeRunnable(Object owner, TransitionDrawable transition, Drawable finalBg, int mode) {
        this.owner = owner;
        this.transition = transition;
        this.finalBg = finalBg;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 2:
                ((MoviesFragment) owner).backgroundImage.setImageDrawable(finalBg);
                break;
        }
    }
}
