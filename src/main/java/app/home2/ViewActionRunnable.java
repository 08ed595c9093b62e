/*
 * Runs one deferred step on a HomePageEx page, chosen by mode 0 to 3 or by any other value. The
 * default step closes the popup window. It then animates the kinds grid, the movies grid and the
 * background image from their current vertical offset back to zero over 300 ms, with a
 * FadeInListener on the set.
 */
package app.home2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Runnable that restores focus, hides views, or dismisses the popup menu and moves the grids back,
 * depending on its mode.
 */
public final class ViewActionRunnable implements Runnable {
    public final int mode;
    public final HomePageEx owner;

    public ViewActionRunnable(HomePageEx owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // A null here means no view was remembered, so focus stays where it is.
                if (owner.lastClickedView != null) {
                    owner.lastClickedView.requestFocus();
                }
                break;
            case 1:
                owner.topIconsView.setVisibility(View.GONE);
                owner.logoView.setVisibility(View.GONE);
                break;
            case 2: {
                // getChildAt(0) is the first attached child and is null while the grid has none.
                View firstChild = owner.kindsGrid.getChildAt(0);
                if (firstChild != null) {
                    firstChild.requestFocus();
                }
                break;
            }
            case 3:
                owner.popupMaskView.setVisibility(View.GONE);
                break;
            default:
                owner.popupMenu.popupWindow.dismiss();

                final AnimatorSet animSet = new AnimatorSet();

                // All three animators start together. Each starts from its current translationY,
                // so a view caught partway through a move does not jump.
                animSet.playTogether(
                        ObjectAnimator.ofFloat(owner.kindsGrid, "translationY", owner.kindsGrid.getTranslationY(), 0),
                        ObjectAnimator.ofFloat(owner.moviesGrid, "translationY", owner.moviesGrid.getTranslationY(), 0),
                        ObjectAnimator.ofFloat(owner.backgroundImage, "translationY", owner.backgroundImage.getTranslationY(), 0)
                );
                animSet.setDuration(300);
                animSet.addListener(new FadeInListener(owner));
                animSet.start();
                break;
        }
    }
}
