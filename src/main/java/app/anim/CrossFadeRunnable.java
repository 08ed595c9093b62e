package app.anim;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import app.home2.HomePageEx;

/**
 * Posted when a background cross-fade (TransitionDrawable, 300 ms) ends: puts the final drawable
 * in place of the transition, unless a newer background replaced it meanwhile. The mode tells the
 * owner's type and which background it is.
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
            case 1: {
                HomePageEx page = (HomePageEx) owner;
                if (page.backgroundImage != null && page.backgroundImage.getDrawable() == transition) {
                    page.backgroundImage.setImageDrawable(finalBg);
                }
                break;
            }
            default:
                break;
        }
    }
}
