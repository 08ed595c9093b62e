/*
 * Performs deferred view updates on a MovieDetailsFragment's option layout and paging grid. The
 * option layout's tag serves as a one-shot focus target. The redraw compares each attached item's
 * adapter position with refreshPagingPresenter.selectedPosition. Only children currently attached
 * to pagingGrid are touched.
 */
package app.home2;

import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import app.home.PagingPresenter;

/**
 * Runnable for MovieDetailsFragment views. Mode 0 restores focus, mode 1 schedules mode 2 after 100 ms,
 * and any other mode redraws the selection marks.
 */
public final class RowRefreshTask implements Runnable {
    public final int mode;
    public final MovieDetailsFragment owner;

    public RowRefreshTask(MovieDetailsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                View focusTarget = (View) owner.optionLayout.getTag();
                // A null tag means no pending target, so nothing happens. Clearing the tag after
                // use stops a later run from moving focus again.
                if (focusTarget != null) {
                    focusTarget.requestFocus();
                    owner.optionLayout.setTag(null);
                }
                break;
            }
            case 1:
                // The delay goes through the grid's own post queue; the mode 2 task then takes the
                // default branch.
                owner.pagingGrid.postDelayed(new RowRefreshTask(owner, 2), 100);
                break;
            default: {
                PagingPresenter presenter = owner.refreshPagingPresenter;
                HorizontalGridView grid = owner.pagingGrid;
                // Show the selection mark only on the item at the selected position
                if (grid != null && grid.getAdapter() instanceof ItemBridgeAdapter) {
                    // Example: with selectedPosition 3 and attached children at adapter positions
                    // 2 to 5, only the child at 3 shows its indicator and the other three hide it.
                    for (int i = 0; i < grid.getChildCount(); i++) {
                        RecyclerView.ViewHolder childHolder = grid.getChildViewHolder(grid.getChildAt(i));
                        if (childHolder instanceof ItemBridgeAdapter.ViewHolder) {
                            Presenter.ViewHolder holder = ((ItemBridgeAdapter.ViewHolder) childHolder).getViewHolder();
                            if (holder instanceof PagingPresenter.PagingViewHolder) {
                                PagingPresenter.PagingViewHolder item = (PagingPresenter.PagingViewHolder) holder;
                                try {
                                    // getChildAdapterPosition returns -1 for a view that is being
                                    // removed, so such a view matches only if selectedPosition is
                                    // also -1. Any exception, such as a null parent, hides the
                                    // indicator instead.
                                    boolean selected = ((RecyclerView) item.view.getParent())
                                            .getChildAdapterPosition(item.view) == presenter.selectedPosition;
                                    View indicator = item.playingIndicator;
                                    if (indicator != null) {
                                        indicator.setVisibility(selected ? View.VISIBLE : View.GONE);
                                    }
                                } catch (Exception e) {
                                    View indicator = item.playingIndicator;
                                    if (indicator != null) {
                                        indicator.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
