package app.ui.actions;

import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.f0_2;
import androidx.leanback.widget.r_2;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FavAdapter;

import app.home.GridPresenter;
import app.home.HomePresenter;
import app.home2.AdapterConsumer;
import app.home2.FocusRunnable;
import app.home2.ListResultConsumer2;
import app.home2.MoviesFragment;

import com.linklib.utils.Utils;
import com.models.playback.PlaybackPage;

import java.util.Objects;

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
        // PlaybackPage.Item, 3 HorizontalGridView, 4 AdapterConsumer, and any other mode
        // ListResultConsumer2. The meaning of index varies with it.
        switch (mode) {
            case 0:
                ((View) target).setVisibility(index);
                break;
            case 1: {
                FavAdapter adapter = (FavAdapter) target;
                FavAdapter.Holder holder = null;
                RecyclerView recyclerView = adapter.recyclerView;
                // There is no holder when the recycler is unset or the position is not laid out;
                // focus is then left unchanged.
                if (recyclerView != null) {
                    holder = (FavAdapter.Holder) recyclerView.findViewHolderForAdapterPosition(index);
                }
                if (holder != null) {
                    Utils.changeViewFocus(holder.itemView, true, true);
                }
                break;
            }
            case 2: {
                PlaybackPage.Item item = (PlaybackPage.Item) target;
                PlaybackPage.getSecondKindList(item.page).setSelection(index);
                break;
            }
            case 3: {
                HorizontalGridView gridView = (HorizontalGridView) target;
                r_2.c_2 viewHolder = (r_2.c_2) gridView.findViewHolderForAdapterPosition(index);
                HomePresenter.Holder holder = null;
                if (viewHolder != null) {
                    holder = (HomePresenter.Holder) viewHolder.b;
                }
                if (holder != null) {
                    // The holder work is posted, so it runs later on the grid's thread rather than
                    // inside this task.
                    gridView.post(new UiTask(holder, 10));
                }
                break;
            }
            case 4: {
                AdapterConsumer consumer = (AdapterConsumer) target;
                r_2.c_2 viewHolder = (r_2.c_2) consumer.fragment.kindGridView.findViewHolderForAdapterPosition(index);
                Objects.toString(viewHolder);
                if (viewHolder != null) {
                    f0_2.a_2 presenterHolder = viewHolder.b;
                    Objects.toString(presenterHolder);
                    if (presenterHolder != null) {
                        consumer.fragment.lastSelectedView = presenterHolder.a;
                    }
                }
                break;
            }
            default: {
                ListResultConsumer2 consumer = (ListResultConsumer2) target;
                r_2.c_2 viewHolder = (r_2.c_2) consumer.fragment.rowsGridView.findViewHolderForAdapterPosition(index);
                if (viewHolder != null) {
                    GridPresenter.Holder holder = (GridPresenter.Holder) viewHolder.b;
                    if (holder != null) {
                        BaseGridView gridView = holder.gridView;
                        if (gridView != null) {
                            // This selects the row after the fragment's selected position; a
                            // selectedPosition of 2 selects 3. Focus is posted afterwards.
                            gridView.setSelectedPosition(consumer.fragment.selectedPosition + 1);
                            holder.gridView.post(new FocusRunnable(holder, 0));
                        }
                    }
                }
                // The reload runs even when no holder was found. The flag is cleared first, so
                // each request reloads only once.
                MoviesFragment fragment = consumer.fragment;
                if (fragment.needReload) {
                    fragment.needReload = false;
                    fragment.reload(true);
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
