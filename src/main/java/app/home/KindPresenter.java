/*
 * Presents VodKind items as category cards in a ListRow, binding the name, background and icon
 * from resource ids. Each card carries the presenter's shared key listener and its own click
 * listener. Both report to the same OnAdapterItemListener list with the card's adapter position:
 * key-down events go to onItemKeyCode and clicks go to onItemClick. selectPosition moves the row
 * selection at once and leaves the focus step to a posted ViewUpdateTask.
 */
package app.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import app.ui.actions.ViewUpdateTask;

import java.util.ArrayList;

/**
 * 类别ListRow适配器
 *
 */
public final class KindPresenter extends Presenter {
    /**
     * Taken from the constructor's context and used for every card this presenter inflates.
     */
    public LayoutInflater inflater;

    /**
     * A single instance shared by all cards; it reaches the listeners through its presenter
     * reference.
     */
    public KindKeyListener keyListener;
    public ArrayList<OnAdapterItemListener> listeners;

    public KindPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        this.listeners = new ArrayList<OnAdapterItemListener>();
        this.keyListener = new KindKeyListener(this);
    }

    /**
     * 添加listener
     */
    public void addListener(OnAdapterItemListener listener) {
        if(listener == null || listeners == null)
            return;
        // Duplicates are skipped, so each listener is notified once per event.
        if(!listeners.contains(listener))
            listeners.add(listener);
    }
    /**
     * 删除listener
     */
    public void delListener(OnAdapterItemListener listener) {
        if(listener == null || listeners == null)
            return;
        listeners.remove(listener);
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The inflated card is not attached, because the grid adds it itself.
        View view = inflater.inflate(R.layout.concise_first_item, parent, false);
        return new KindViewHolder(view,this);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        KindViewHolder holder = (KindViewHolder) viewHolder;
        // Every item in the row must be a VodKind, or this cast throws.
        final VodKind kind = (VodKind) item;
        holder.nameView.setText(kind.getUiName());
        holder.view.setBackgroundResource(kind.getBgResId());
        holder.iconView.setImageResource(kind.getIconResId());
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    public static final class KindViewHolder extends Presenter.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public KindViewHolder(View view,KindPresenter presenter) {
            super(view);
            ViewGroup group = (ViewGroup) view;
            // Child order is part of the layout contract: the icon must be child 0 and the label
            // child 1.
            iconView = (ImageView) group.getChildAt(0);
            nameView = (TextView) group.getChildAt(1);

            view.setOnKeyListener(presenter.keyListener);
            // A fresh click listener is made for each card, unlike the shared key listener, but
            // both read the presenter's live listener list.
            view.setOnClickListener(new KindClickListener(presenter));
        }
    }

    public static final class KindKeyListener implements View.OnKeyListener {
        public KindPresenter presenter;
        public KindKeyListener(KindPresenter presenter) {
            this.presenter = presenter;
        }
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key-down events go to the listeners, so a press is not reported a second time
            // on release.
            if(presenter == null || event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            // An exception from the lookup or from a listener stops dispatch for this key without
            // any report.
            try {
                ViewParent parent = view.getParent();
                int position;
                // A card directly under the RecyclerView uses its own position; otherwise its
                // parent is treated as a wrapper whose parent is the RecyclerView.
                if(parent instanceof RecyclerView) {
                    position = ((RecyclerView)parent).getChildAdapterPosition(view);
                } else {
                    RecyclerView recyclerView = (RecyclerView)parent.getParent();
                    position = recyclerView.getChildAdapterPosition((View)parent);
                }
                // The count is read once, and calls follow the order in which listeners were
                // added.
                final int size = presenter.listeners.size();
                for(int i=0; i < size; i++) {
                    presenter.listeners.get(i).onItemKeyCode(view, keyCode, event, position);
                }
            } catch (Exception e) {
            }

            // Returns false so default key handling, such as focus moves, still runs after the
            // listeners.
            return false;
        }

    }

    /**
     * Selects position in the kinds grid, then focuses its card once the grid has laid it out
     * (ViewUpdateTask mode 3).
     */
    public void selectPosition(HorizontalGridView grid, int position) {
        grid.setSelectedPosition(position);
        grid.post(new ViewUpdateTask(grid, position, 3));
    }

    /**
     * Reports OK on a kind card to the listeners (onItemClick) with its adapter position.
     */
    public static final class KindClickListener implements View.OnClickListener {
        public final KindPresenter presenter;

        public KindClickListener(KindPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onClick(View view) {
            // The card is expected to be a direct child of the RecyclerView, because there is no
            // wrapper fallback here as there is in KindKeyListener.
            int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
            // A copy of the list is iterated, so a listener may add or remove listeners during its
            // callback without disturbing this loop.
            for (OnAdapterItemListener listener : new ArrayList<>(presenter.listeners)) {
                listener.onItemClick(view, position);
            }
        }
    }
}
