/*
 * Animator listener for the home page popup. When the animation ends, it clears popupShowing,
 * shows the popup window at the top-left of rootView, and fades its content in over 200 ms. A
 * cancelled animation only clears the flag.
 */
package app.home2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;

public final class PopupShowListener extends AnimatorListenerAdapter {
    public final HomePageEx fragment;

    public PopupShowListener(HomePageEx owner) {
        fragment = owner;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        fragment.popupShowing = false;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        fragment.popupShowing = false;
        fragment.popupMenu.popupWindow.showAtLocation(fragment.rootView, Gravity.TOP | Gravity.LEFT, 0, 0);
        View content = fragment.popupMenu.popupWindow.getContentView();
        // When the window has no content view, the popup is still shown, just without the fade.
        if (content != null) {
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(200).start();
        }
    }
}
