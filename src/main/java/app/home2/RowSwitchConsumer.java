/*
 * Receives freshly built rows for a category and swaps them into view. The current grid slides out
 * while the secondary grid, holding the new rows, slides in from the opposite side over 600 ms
 * with deceleration. Results for a category that is no longer selected are dropped.
 */
package app.home2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import io.reactivex.rxjava3.functions.Consumer;

public final class RowSwitchConsumer implements Consumer<ArrayObjectAdapter> {
    public final HomePageEx owner;
    public final int position;

    public RowSwitchConsumer(HomePageEx owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void accept(final ArrayObjectAdapter data) {
        HomePageEx owner = this.owner;
        int position = this.position;

        if (owner.kindsGrid.getSelectedPosition() != position) {
            return;
        }

        // The direction comes from lastLoadedPosition, which the caller leaves at the old
        // category. For example, moving from 3 to 5 starts the new grid at +width and sends the
        // old one to -width.
        boolean movingRight = position > owner.lastLoadedPosition;

        AnimatorSet prevAnimator = owner.hideAnimator;
        // A running switch is cancelled first, so the previous slide stops before a new one is set
        // up.
        if (prevAnimator != null && prevAnimator.isRunning()) {
            owner.hideAnimator.cancel();
        }

        ViewGroup.MarginLayoutParams primaryParams = (ViewGroup.MarginLayoutParams) owner.moviesGrid.getLayoutParams();
        ViewGroup.MarginLayoutParams secondaryParams = (ViewGroup.MarginLayoutParams) owner.secondaryMoviesGrid.getLayoutParams();
        // The secondary grid takes the top margin chosen for the new category and the primary
        // grid's row spacing.
        secondaryParams.topMargin = owner.moviesTopMargin;
        owner.secondaryMoviesGrid.setLayoutParams(secondaryParams);
        owner.secondaryMoviesGrid.setVerticalSpacing(owner.moviesGrid.getVerticalSpacing());

        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(data);
        owner.secondaryMoviesGrid.setAdapter(bridgeAdapter);

        int width = owner.rootView.getWidth();
        float fromX = movingRight ? width : -width;
        float toX = movingRight ? -width : width;
        owner.secondaryMoviesGrid.setTranslationX(fromX);
        owner.secondaryMoviesGrid.setVisibility(View.VISIBLE);

        ObjectAnimator slideOut = ObjectAnimator.ofFloat(owner.moviesGrid, "translationX", 0f, toX);
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(owner.secondaryMoviesGrid, "translationX", fromX, 0f);
        owner.hideAnimator = new AnimatorSet();
        owner.hideAnimator.playTogether(slideOut, slideIn);
        owner.hideAnimator.setDuration(600L);
        owner.hideAnimator.setInterpolator(new DecelerateInterpolator());
        owner.hideAnimator.addListener(new RowSwitchAnimListener(owner, position));
        owner.hideAnimator.start();
    }
}
