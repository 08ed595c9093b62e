/*
 * Builds and binds the rows of the option list: onCreateViewHolder inflates each row and attaches
 * the one shared click listener, and onBindViewHolder fills in the label, its typeface and the
 * activated state. A click finds the row's adapter position through the parent RecyclerView and
 * passes it to every registered listener. select moves the grid's selection, then hands the row's
 * presenter holder to a UiTask after layout. release empties the listener list, so later clicks
 * reach no one.
 */
package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.datas.DetailsRvItem;
import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;

import java.util.ArrayList;

import app.ui.UiTask;

/**
 * The rows of a player settings list (speed, decoder, aspect ratio, subtitle, audio track): the
 * option's label in its font, marked while its status is 0 (chosen). A click is reported to the
 * listeners with the row's position.
 */
public final class SelectorPresenter extends Presenter {
    public final LayoutInflater inflater;
    public final ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();
    public final View.OnClickListener clickListener = view -> {
        // The clicked view must be a direct child of a RecyclerView for this cast and lookup to
        // work. getAdapterPosition gives NO_POSITION (-1) while the row is unbound or its update
        // is still pending.
        RecyclerView.ViewHolder holder = ((RecyclerView) view.getParent()).getChildViewHolder(view);
        // The list is copied before the loop, so a listener that adds or removes listeners during
        // its callback does not throw ConcurrentModificationException.
        for (OnAdapterItemListener listener : new ArrayList<>(listeners)) {
            listener.onItemClick(view, holder.getAdapterPosition());
        }
    };

    public SelectorPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addListener(OnAdapterItemListener listener) {
        // Null and repeated listeners are ignored, so each listener hears each click once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void release() {
        listeners.clear();
    }

    /** Selects the row and focuses it once it is laid out. */
    public void select(VerticalGridView grid, int position) {
        grid.setSelectedPosition(position);
        // The lookup is posted to run after the selection's layout pass. If the row is still not
        // laid out then, the holder is null and nothing happens.
        grid.post(() -> {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            if (holder instanceof ItemBridgeAdapter.ViewHolder) {
                grid.post(new UiTask(((ItemBridgeAdapter.ViewHolder) holder).getViewHolder(), 12));
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.movie_details_page_selector_item, parent, false);
        view.setOnClickListener(clickListener);
        return new SelectorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        SelectorViewHolder holder = (SelectorViewHolder) viewHolder;
        DetailsRvItem option = (DetailsRvItem) item;
        holder.label.setText(option.getKey());
        // A null font leaves the label's current typeface in place.
        if (option.getFont() != null) {
            holder.label.setTypeface(option.getFont());
        }
        // For example, status 0 makes the row activated, and status 1 or any other value clears
        // it.
        holder.view.setActivated(option.getStatus() == 0);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public static final class SelectorViewHolder extends ViewHolder {
        public final TextView label;

        public SelectorViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.option_label);
        }
    }
}
