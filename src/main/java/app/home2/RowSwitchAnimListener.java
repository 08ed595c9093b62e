package app.home2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;

/**
 * Finishes a row switch. On end the secondary grid's adapter moves to the main grid; on cancel the
 * main grid keeps its adapter. Both paths reset offsets, hide the secondary grid and clear
 * hideAnimator.
 */
public final class RowSwitchAnimListener extends AnimatorListenerAdapter {

  public final HomePageEx owner;
  public final int index;

  public RowSwitchAnimListener(HomePageEx owner, int index) {
    this.owner = owner;
    this.index = index;
  }

  @Override public void onAnimationCancel(Animator animation) {
    owner.moviesGrid.setTranslationX(0f);
    owner.secondaryMoviesGrid.setTranslationX(0f);
    owner.secondaryMoviesGrid.setVisibility(View.GONE);
    owner.hideAnimator = null;
  }

  @Override public void onAnimationEnd(Animator animation) {
    HomePageEx o = owner;
    ItemBridgeAdapter adapter = (ItemBridgeAdapter) o.secondaryMoviesGrid.getAdapter();
    if (adapter != null) {
      o.moviesGrid.setAdapter(adapter);
      o.setMoviesTopMargin(o.moviesTopMargin);
      o.rowsAdapter = adapter;
    }
    // Runs even when the secondary grid had no adapter, so after a switch only the main grid holds
    // an adapter.
    o.secondaryMoviesGrid.setAdapter(null);
    o.moviesGrid.setTranslationX(0f);
    o.secondaryMoviesGrid.setTranslationX(0f);
    o.secondaryMoviesGrid.setVisibility(View.GONE);
    // focusedRowIndex changes only on end; a cancelled switch keeps the previous index.
    o.lastLoadedPosition = index;
    o.hideAnimator = null;
  }
}
