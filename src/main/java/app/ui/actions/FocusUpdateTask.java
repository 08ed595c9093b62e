/*
 * Reloads the channel list with the channels of the kind at index, then decides where focus goes.
 * Focus and descendant focus are blocked while the adapter data is replaced. An empty result posts
 * a ViewRunner for the container and label, but only when the container is shown. A non-empty
 * result re-enables focus on the list and posts a ViewRunner for the list and adapter.
 */
package app.ui.actions;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.FavAdapter;

import app.live.LiveHelper;

import com.linklib.utils.Utils;
import com.models.live.datas.Chal;

import java.util.ArrayList;

import runners.ViewRunner;

/**
 * Fills the channel list with the channels of the selected kind and moves focus.
 */
public final class FocusUpdateTask implements Runnable {

    public final LinearLayout list;
    public final int index;
    public final FavAdapter adapter;
    public final LinearLayout container;
    public final TextView label;

    @Override
    public void run() {
        Utils.changeViewFocus(list, false, false);
        list.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Looks up the channels by the kind's name, so index must be a valid position in
        // LiveHelper.kinds.
        ArrayList<Chal> chals = LiveHelper.channelsByKind.get(LiveHelper.kinds.get(index).getName());
        adapter.setData(chals, 0);
        if (adapter.getCount() == 0) {
            if (container.isShown()) {
                list.post(new ViewRunner(container, label, 4));
            }
        } else {
            Utils.changeViewFocus(list, true, false);
            list.post(new ViewRunner(list, adapter, 5));
        }
    }

    public FocusUpdateTask(LinearLayout list, int index, FavAdapter adapter,
                                       LinearLayout container, TextView label) {
        this.list = list;
        this.index = index;
        this.adapter = adapter;
        this.container = container;
        this.label = label;
    }
}
