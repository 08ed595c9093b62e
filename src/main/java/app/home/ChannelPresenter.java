/*
 * A leanback Presenter for the episode buttons in a VerticalGridView: each button shows its
 * episode's 1-based number and is activated when its index equals selectedIndex. One shared click
 * listener and one shared key listener are set on every button; each looks up the button's adapter
 * position and calls every registered OnAdapterItemListener. selectPosition moves the grid's
 * selection, then posts a UiTask for the button once its holder exists.
 */
package app.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VODPlayUrl;

import java.util.ArrayList;

import app.ui.UiTask;

/**
 * The episode buttons of the detail page: an episode's number, marked when it is the one playing
 * (selectedIndex). Clicks and key presses go to the listeners with the button's position on the
 * page.
 */
public final class ChannelPresenter extends Presenter {
    public final LayoutInflater inflater;
    public final ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();
    public boolean gridConfigured;
    public int focusZoomIndex = FocusHighlight.ZOOM_FACTOR_SMALL;
    public boolean focusDimmer;
    /**
     * Only buttons bound after a change pick up the new value; buttons already bound keep their
     * activated state until they are rebound.
     */
    public int selectedIndex = -1;
    public final View.OnClickListener clickListener = view -> {
        int position = positionOf(view);
        // Iterating over a copy lets a listener add another listener during the callback without a
        // ConcurrentModificationException; the new listener is called from the next event on.
        for (OnAdapterItemListener listener : new ArrayList<>(listeners)) {
            listener.onItemClick(view, position);
        }
    };
    public final View.OnKeyListener keyListener = (view, keyCode, event) -> {
        // Only ACTION_DOWN is reported, so a press reaches the listeners once (plus any key
        // repeats) and not again on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int position = positionOf(view);
            for (OnAdapterItemListener listener : new ArrayList<>(listeners)) {
                listener.onItemKeyCode(view, keyCode, event, position);
            }
        }
        // Always false, so after the listeners run, the grid's own focus movement and click
        // handling still happen.
        return false;
    };

    public ChannelPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addListener(OnAdapterItemListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Selects the button and focuses it once it is laid out (after a page focused with it). */
    public void selectPosition(VerticalGridView grid, int position) {
        grid.setSelectedPosition(position);
        // The first post waits for the layout pass that follows setSelectedPosition, so the holder
        // can exist by then. If the position is still not laid out, the holder is null and no
        // UiTask is posted.
        grid.post(() -> {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                grid.post(new UiTask(holder.itemView, 14));
            }
        });
    }

    private static int positionOf(View view) {
        // This relies on the button's parent being a RecyclerView; otherwise the cast throws.
        // getAdapterPosition can return -1 during a data change, and listeners receive that value
        // as is.
        return ((RecyclerView) view.getParent()).getChildViewHolder(view).getAdapterPosition();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.movie_details_page_channel_item, parent, false);
        view.setOnClickListener(clickListener);
        view.setOnKeyListener(keyListener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        VODPlayUrl url = (VODPlayUrl) item;
        ((TextView) holder.view).setText(String.valueOf(url.getUrlIndex() + 1));
        // The mark uses activated, not selected or focus, so it stays separate from the grid's
        // selection and focus states.
        holder.view.setActivated(url.getUrlIndex() == selectedIndex);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
    }
}
