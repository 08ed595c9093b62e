/*
 * Animator listeners for the home page fragment. A cancelled animation only clears popupShowing. A
 * finished one also clears it, makes the top icons and logo visible, and fades each in over 200
 * ms.
 */
package app.home2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class FadeInListener extends AnimatorListenerAdapter {
    public final HomePageEx fragment;

    public FadeInListener(HomePageEx owner) {
        fragment = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        fragment.popupShowing = false;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.popupShowing = false;
        fragment.topIconsView.setVisibility(View.VISIBLE);
        fragment.logoView.setVisibility(View.VISIBLE);
        // Alpha is set to 0 after the views become visible, so both 200 ms fades start from
        // transparent and the views don't appear at full opacity first.
        fragment.topIconsView.setAlpha(0f);
        fragment.logoView.setAlpha(0f);
        fragment.topIconsView.animate().alpha(1f).setDuration(200).start();
        fragment.logoView.animate().alpha(1f).setDuration(200).start();
    }
}
