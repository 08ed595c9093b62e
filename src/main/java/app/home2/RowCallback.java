/*
 * Acts as a shared callback for the home page whose behaviour depends on kind. It receives loaded
 * data from an Rx stream, asks the page to delete a channel, and shows toast messages.
 */
package app.home2;

import android.view.Gravity;

import app.util.AppUtils;
import app.vod.task.ClearMemoryTask;
import com.kimi.tv.s702.R;
import com.models.live.datas.Chal;
import com.utils.AppMain;
import com.prinolix.db.datas.VodKind;

import java.util.List;

import androidx.leanback.widget.ArrayObjectAdapter;

import io.reactivex.rxjava3.functions.Consumer;

public final class RowCallback implements Consumer<Object>, ClearMemoryTask.Callback, HistoryLongPressListener,
        FavoriteLongPressListener {
    public final HomePageEx owner;
    public final int kind;

    public RowCallback(final HomePageEx owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(final Object input) {
        switch (kind) {
            case 0:
                // Kind 0 receives the category list. It replaces the category row and, if a
                // selection handler is set, reports position 0 to it as selected.
                List<VodKind> items = (List<VodKind>) input;
                owner.kindsRowAdapter.clear();
                owner.kindsRowAdapter.addAll(0, items);
                owner.kindsGrid.post(new ViewActionRunnable(owner, 2));
                if (null != owner.kindSelectionHandler) {
                    owner.kindSelectionHandler.onChildViewHolderSelected(owner.kindsGrid, owner.kindsGrid.findViewHolderForAdapterPosition(0), 0, 0);
                }

                break;
            default:
                // Every other kind receives a ready rows adapter and reattaches rowsAdapter to
                // moviesGrid; RowLoadTask uses kind 3 for this.
                ArrayObjectAdapter rows = (ArrayObjectAdapter) input;
                owner.rowsAdapter.setAdapter(rows);
                owner.moviesGrid.setAdapter(owner.rowsAdapter);
                break;
        }
    }

    @Override
    public void showChal(Chal chal) {
        // 删除单个频道
        switch (kind) {
            // Kind 1 passes false to the delete dialog; every other kind passes true.
            case 1:
                owner.showDeleteChalDialog(chal, false);
                break;
            default:
                owner.showDeleteChalDialog(chal, true);
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        // Shows the message in the clear-memory tip layout at the bottom of the screen, raised by
        // 30dp.
        AppMain.showToast(owner.getContext(), msg, R.layout.clear_memory_tips_layout,
                R.id.clear_memory_tips_text_v,
                Gravity.BOTTOM, 0, AppUtils.dpToPx(30.0F), 0);
    }
}
