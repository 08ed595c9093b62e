/*
 * Binds key strings to inflated key views and reports their clicks, key-down presses and focus
 * gains to registered listeners with the key's adapter position. Three handler objects are made
 * once per presenter and shared by every key view, each holding the presenter to reach its
 * listener list. The static positionOf helper finds the enclosing RecyclerView, and
 * PosterCardPresenter reuses it for its own dispatch.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Keys of the search page's on-screen keyboard: each item is the String a key types. The text is
 * shown and kept as the view's tag, which the click listener appends to the search box.
 */
public final class KeyPresenter extends Presenter {
    /**
     * Raw list of OnAdapterItemListener; each handler casts the entries and calls them in the
     * order they were added.
     */
    public List listeners = new ArrayList<>();
    public LayoutInflater inflater;
    public ClickHandler clickHandler;
    public KeyHandler keyHandler;
    public FocusHandler focusHandler;

    public KeyPresenter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
        this.clickHandler = new ClickHandler(this);
        this.keyHandler = new KeyHandler(this);
        this.focusHandler = new FocusHandler(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View key = inflater.inflate(R.layout.search_page_key_item, parent, false);
        key.setOnClickListener(clickHandler);
        key.setOnKeyListener(keyHandler);
        // Handlers are attached once at creation, not on bind, because none of them depends on the
        // bound item.
        key.setOnFocusChangeListener(focusHandler);
        return new ViewHolder(key);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        String key = (String) item;
        ((TextView) holder.view).setText(key);
        // A recycled view gets the new key's text as its tag, replacing the previous one.
        holder.view.setTag(key);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
    }

    public void addListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The item's adapter position in its grid (the view may sit in a shadow wrapper). */
    static int positionOf(View view) {
        View child = view;
        // The view must have a RecyclerView ancestor for this loop to stop. A key placed directly
        // in the grid takes zero steps; a key inside a shadow wrapper takes one step, to the
        // wrapper.
        while (!(child.getParent() instanceof RecyclerView)) {
            child = (View) child.getParent();
        }
        // The position is that of the RecyclerView's direct child, the wrapper when there is one,
        // and can be RecyclerView.NO_POSITION (-1) when the adapter position is not known.
        return ((RecyclerView) child.getParent()).getChildAdapterPosition(child);
    }

    public static final class ClickHandler implements View.OnClickListener {
        public KeyPresenter owner;

        public ClickHandler(KeyPresenter owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            if (owner == null) return;
            int pos = positionOf(view);
            for (Object listener : owner.listeners) {
                ((OnAdapterItemListener) listener).onItemClick(view, pos);
            }
        }
    }

    public static final class KeyHandler implements View.OnKeyListener {
        public KeyPresenter owner;

        public KeyHandler(KeyPresenter owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View view, int code, KeyEvent event) {
            // Only ACTION_DOWN reaches the listeners, so each press is reported once and not again
            // on key up.
            if (owner == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
            int pos = positionOf(view);
            for (Object listener : owner.listeners) {
                ((OnAdapterItemListener) listener).onItemKeyCode(view, code, event, pos);
            }
            // Never consumes the key, so default navigation runs after the listeners.
            return false;
        }
    }

    public static final class FocusHandler implements View.OnFocusChangeListener {
        public KeyPresenter owner;

        public FocusHandler(KeyPresenter owner) {
            this.owner = owner;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focus loss is ignored; only gaining focus counts as a selection.
            if (owner == null || !hasFocus) return;
            int pos = positionOf(view);
            for (Object listener : owner.listeners) {
                ((OnAdapterItemListener) listener).onItemSelected(view, pos);
            }
        }
    }
}
