package app.anim;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import app.home2.HomePageEx;
import app.home2.MoviesFragment;
import app.home2.SearchFragment;
import app.home2.VoiceResultFragment;

/**
 * Posted when a background cross-fade ends: puts the final drawable in place of the finished
 * TransitionDrawable, unless a newer fade has replaced it meanwhile. mode picks the owner's view.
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
                // HomePageEx: the page's background image
                HomePageEx page = (HomePageEx) owner;
                if (page.backgroundImage != null && page.backgroundImage.getDrawable() == transition) {
                    page.backgroundImage.setImageDrawable(finalBg);
                }
                break;
            }
            case 2: {
                // MoviesFragment: the page's background image
                MoviesFragment fragment = (MoviesFragment) owner;
                if (fragment.backgroundImage.getDrawable() == transition) {
                    fragment.backgroundImage.setImageDrawable(finalBg);
                }
                break;
            }
            case 3: {
                // SearchFragment: the page background
                SearchFragment fragment = (SearchFragment) owner;
                if (fragment.rootView != null && fragment.rootView.getBackground() == transition) {
                    fragment.rootView.setBackground(finalBg);
                }
                break;
            }
            case 4: {
                // VoiceResultFragment: the page background
                VoiceResultFragment fragment = (VoiceResultFragment) owner;
                if (fragment.rootView != null && fragment.rootView.getBackground() == transition) {
                    fragment.rootView.setBackground(finalBg);
                }
                break;
            }
            default:
                break;
        }
    }
}
