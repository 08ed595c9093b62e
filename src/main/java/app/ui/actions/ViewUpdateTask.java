/*
 * Runnable that applies one view update to a target object, where mode decides both the target's
 * expected type and what index means. It sets visibility, focuses an adapter row, schedules a kind
 * row task, records the last kind view, or selects and focuses a menu row and reloads movies. Most
 * branches look up a view holder by adapter position and skip the update if that row is not
 * currently bound.
 */
package app.ui.actions;

import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FavAdapter;

import app.home.LeanMenuPresenter;
import app.home.KindPresenter;
import app.home2.AdapterConsumer;
import app.home2.FocusRunnable;
import app.home2.SecondKindListConsumer;
import app.home2.MoviesFragment;

import com.linklib.utils.Utils;

import app.ui.UiTask;

/**
 * Runnable task for UI view updates; the mode selects the action.
 */
public final class ViewUpdateTask implements Runnable {

    public final Object target;
    public final int index;
    public final int mode;

    @Override
    public void run() {
        // The target's type depends on mode and is cast without checks: 0 View, 1 FavAdapter, 2
        // PlaybackPage.Item, 3 HorizontalGridView, 4 SecondKindListConsumer, and any other mode
        // AdapterConsumer. The meaning of index varies with it.
        switch (mode) {
            case 0:
                ((View) target).setVisibility(index);
                break;
            case 1: {
                FavAdapter adapter = (FavAdapter) target;
                FavAdapter.Holder holder = null;
                RecyclerView recyclerView = adapter.recyclerView;
                // Without an attached RecyclerView or a bound holder at index, focus is left
                // unchanged.
                if (recyclerView != null) {
                    holder = (FavAdapter.Holder) recyclerView.findViewHolderForAdapterPosition(index);
                }
                if (holder != null) {
                    Utils.changeViewFocus(holder.itemView, true, true);
                }
                break;
            }
            // Mode 2 takes no action on its target.
            case 2: {
                break;
            }
            case 3: {
                HorizontalGridView gridView = (HorizontalGridView) target;
                ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) gridView.findViewHolderForAdapterPosition(index);
                KindPresenter.KindViewHolder holder = null;
                if (viewHolder != null) {
                    holder = (KindPresenter.KindViewHolder) viewHolder.getViewHolder();
                }
                if (holder != null) {
                    // The UiTask with mode 10 is posted to the grid rather than run at once, so it
                    // runs on a later turn of the grid's message queue.
                    gridView.post(new UiTask(holder, 10));
                }
                break;
            }
            case 4: {
                SecondKindListConsumer consumer = (SecondKindListConsumer) target;
                // Looks in the owner's second kind list; lastKindView keeps its old value when the
                // row at index is not bound.
                ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) consumer.owner.secondKindList.findViewHolderForAdapterPosition(index);
                if (viewHolder != null) {
                    Presenter.ViewHolder presenterHolder = viewHolder.getViewHolder();
                    if (presenterHolder != null) {
                        consumer.owner.lastKindView = presenterHolder.view;
                    }
                }
                break;
            }
            default: {
                AdapterConsumer consumer = (AdapterConsumer) target;
                // Here index is the row position in the fragment's menu list, not the kind
                // position selected below.
                ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) consumer.fragment.leanMenuList.findViewHolderForAdapterPosition(index);
                if (viewHolder != null) {
                    LeanMenuPresenter.RowHolder holder = (LeanMenuPresenter.RowHolder) viewHolder.getViewHolder();
                    if (holder != null) {
                        BaseGridView gridView = holder.kindList;
                        if (gridView != null) {
                            // This selects the row after the fragment's selected position; a
                            // lastSelectedIndex of 2 selects 3. Focus is posted afterwards.
                            gridView.setSelectedPosition(consumer.fragment.lastSelectedIndex + 1);
                            holder.kindList.post(new FocusRunnable(holder, 0));
                        }
                    }
                }
                // Runs even when no row holder was found. A pending kind reset loads movies once,
                // and the flag is cleared first so a repeated run does not load again.
                MoviesFragment fragment = consumer.fragment;
                if (fragment.pendingKindReset) {
                    fragment.pendingKindReset = false;
                    fragment.loadMovies(true);
                }
                break;
            }
        }
    }

    public ViewUpdateTask(Object target, int index, int mode) {
        this.target = target;
        this.index = index;
        this.mode = mode;
    }
}
