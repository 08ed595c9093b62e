package app.ui.actions;

import android.view.View;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

//import app.adapter.FavAdapter; // until LivePage joins

//import app.home.LeanMenuPresenter; // until MoviesFragment joins
import app.home.KindPresenter;
//import app.home2.AdapterConsumer; // until MoviesFragment joins
//import app.home2.FocusRunnable; // until MoviesFragment joins
//import app.home2.ListResultConsumer2; // until MoviesFragment joins
//import app.home2.MoviesFragment; // until MoviesFragment joins

import com.linklib.utils.Utils;
//import com.models.playback.PlaybackPage; // until PlaybackPage joins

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
                //FavAdapter adapter = (FavAdapter) target; // until LivePage joins
                //FavAdapter.Holder holder = null; // until LivePage joins
                //RecyclerView recyclerView = adapter.recyclerView; // until LivePage joins
                // There is no holder when the recycler is unset or the position is not laid out;
                // focus is then left unchanged.
                //if (recyclerView != null) { // until LivePage joins
                    //holder = (FavAdapter.Holder) recyclerView.findViewHolderForAdapterPosition(index); // until LivePage joins
                //} // until LivePage joins
                //if (holder != null) { // until LivePage joins
                    //Utils.changeViewFocus(holder.itemView, true, true); // until LivePage joins
                //} // until LivePage joins
                break;
            }
            case 2: {
                //PlaybackPage.Item item = (PlaybackPage.Item) target; // until PlaybackPage joins
                //PlaybackPage.getSecondKindList(item.page).setSelection(index); // until PlaybackPage joins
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
                    // The holder work is posted, so it runs later on the grid's thread rather than
                    // inside this task.
                    gridView.post(new UiTask(holder, 10));
                }
                break;
            }
            case 4: {
                //AdapterConsumer consumer = (AdapterConsumer) target; // until MoviesFragment joins
                //ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) consumer.fragment.kindGridView.findViewHolderForAdapterPosition(index); // until MoviesFragment joins
                //Objects.toString(viewHolder); // until MoviesFragment joins
                //if (viewHolder != null) { // until MoviesFragment joins
                    //Presenter.ViewHolder presenterHolder = viewHolder.getViewHolder(); // until MoviesFragment joins
                    //Objects.toString(presenterHolder); // until MoviesFragment joins
                    //if (presenterHolder != null) { // until MoviesFragment joins
                        //consumer.fragment.lastSelectedView = presenterHolder.view; // until MoviesFragment joins
                    //} // until MoviesFragment joins
                //} // until MoviesFragment joins
                break;
            }
            default: {
                //ListResultConsumer2 consumer = (ListResultConsumer2) target; // until MoviesFragment joins
                //ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) consumer.owner.rowsGridView.findViewHolderForAdapterPosition(index); // until MoviesFragment joins
                //if (viewHolder != null) { // until MoviesFragment joins
                    //LeanMenuPresenter.RowHolder holder = (LeanMenuPresenter.RowHolder) viewHolder.getViewHolder(); // until MoviesFragment joins
                    //if (holder != null) { // until MoviesFragment joins
                        //BaseGridView gridView = holder.kindList; // until MoviesFragment joins
                        //if (gridView != null) { // until MoviesFragment joins
                            // This selects the row after the fragment's selected position; a
                            // selectedPosition of 2 selects 3. Focus is posted afterwards.
                            //gridView.setSelectedPosition(consumer.owner.selectedPosition + 1); // until MoviesFragment joins
                            //holder.kindList.post(new FocusRunnable(holder, 0)); // until MoviesFragment joins
                        //} // until MoviesFragment joins
                    //} // until MoviesFragment joins
                //} // until MoviesFragment joins
                // The reload runs even when no holder was found. The flag is cleared first, so
                // each request reloads only once.
                //MoviesFragment fragment = consumer.owner; // until MoviesFragment joins
                //if (fragment.needReload) { // until MoviesFragment joins
                    //fragment.needReload = false; // until MoviesFragment joins
                    //fragment.reload(true); // until MoviesFragment joins
                //} // until MoviesFragment joins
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
