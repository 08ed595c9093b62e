/*
 * Finishes a grid switch animation for HomePageEx. On end, the secondary grid's adapter moves into
 * the main grid and becomes rowsAdapter. On cancel, only the offsets and visibility are reset.
 * Both paths clear hideAnimator.
 */
package app.home2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

public final class RowSwitchAnimListener extends AnimatorListenerAdapter {

  public final HomePageEx owner;
  public final int position;

  public RowSwitchAnimListener(HomePageEx owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override public void onAnimationCancel(Animator animation) {
    owner.moviesGrid.setTranslationX(0f);
    owner.secondaryMoviesGrid.setTranslationX(0f);
    owner.secondaryMoviesGrid.setVisibility(View.GONE);
    owner.hideAnimator = null;
  }

  @Override public void onAnimationEnd(Animator animation) {
    HomePageEx page = owner;
    ItemBridgeAdapter adapter = (ItemBridgeAdapter) page.secondaryMoviesGrid.getAdapter();
    // With no adapter on the secondary grid, the main grid keeps its current adapter and only the
    // reset below runs.
    if (adapter != null) {
      page.moviesGrid.setAdapter(adapter);
      page.setMoviesTopMargin(page.moviesTopMargin);
      page.rowsAdapter = adapter;
    }
    // The adapter is detached here so that only the main grid holds it.
    page.secondaryMoviesGrid.setAdapter(null);
    page.moviesGrid.setTranslationX(0f);
    page.secondaryMoviesGrid.setTranslationX(0f);
    page.secondaryMoviesGrid.setVisibility(View.GONE);
    // lastLoadedPosition changes only on end; a cancelled switch keeps the previous index.
    page.lastLoadedPosition = position;
    page.hideAnimator = null;
  }
}
