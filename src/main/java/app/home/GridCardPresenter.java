/*
 * Shows VodKind tiles as text views and reports key-down presses to registered listeners with the
 * tile's adapter position. The presenter is itself the key listener of every view it inflates, so
 * all tiles share one listener list. Binding only sets the label, and onKey never consumes a key,
 * so default focus movement still follows.
 */
package app.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import java.util.ArrayList;

/**
 * The tiles of a kind's child-kind row (VodKind, shown by its name). Key presses go to the item
 * listeners with the tile's position, like the movie cards.
 */
public final class GridCardPresenter extends Presenter implements View.OnKeyListener {
    public final ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();
    public final LayoutInflater inflater;

    public GridCardPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addItemListener(OnAdapterItemListener listener) {
        // Null and already registered listeners are skipped, so a listener added twice is still
        // called once per key.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_page_ex_row_data_kind_v, parent, false);
        view.setOnKeyListener(this);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Falls back to the raw name only when the UI name is null; an empty UI name is still
        // shown as it is.
        VodKind kind = (VodKind) item;
        ((TextView) viewHolder.view).setText(kind.getUiName() == null ? kind.getName() : kind.getUiName());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The instanceof test also fails on a null parent, so a tile that is not a direct
        // RecyclerView child gets no dispatch instead of a cast error.
        if (event.getAction() == KeyEvent.ACTION_DOWN && view.getParent() instanceof RecyclerView) {
            int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
            // Iterating over a copy lets a listener register another listener during dispatch
            // without a ConcurrentModificationException.
            for (OnAdapterItemListener listener : new ArrayList<>(listeners)) {
                listener.onItemKeyCode(view, keyCode, event, position);
            }
        }
        // Always false: unlike the focusOut flag of the kind presenters, listeners here cannot
        // consume a key.
        return false;
    }
}
