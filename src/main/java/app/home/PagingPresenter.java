/*
 * Presents page labels given as Strings in a horizontal list and marks the page at
 * selectedPosition with a playing indicator. Every row view shares the presenter's click, key and
 * focus listeners. These look up the view's adapter position and send clicks to onItemClick,
 * key-down events to onItemKeyCode and focus gain to onItemSelected on each registered
 * OnAdapterItemListener. The indicator is set once at bind time and again when the view attaches,
 * because a bound view may not have a parent yet. scrollToPositionSafely and selectPosition move
 * the list to a page and give it focus after a posted layout pass.
 */
package app.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;

import java.util.ArrayList;

import app.ui.UiTask;

public final class PagingPresenter extends Presenter {
    /**
     * Taken from the constructor's context and used to inflate every page view.
     */
    public LayoutInflater inflater;
    public ArrayList<OnAdapterItemListener> listeners;
    /**
     * The three listener objects are created once in the constructor and shared by every page
     * view.
     */
    public PagingClickListener clickListener;
    public PagingKeyListener keyListener;
    public PagingFocusListener focusListener;

    /**
     * -1 matches no adapter position, so no page is marked until the caller sets one, and views
     * already on screen change only when they are rebound or reattached.
     */
    public int selectedPosition = -1;

    public PagingPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        this.listeners = new ArrayList<OnAdapterItemListener>();
        this.clickListener = new PagingClickListener(this);
        this.keyListener = new PagingKeyListener(this);
        this.focusListener = new PagingFocusListener(this);
    }

    public void addListener(OnAdapterItemListener listener) {
        if(listener == null)
            return;
        // A listener that is already registered is not added again.
        if(!listeners.contains(listener))
            listeners.add(listener);
    }
    public void delListener(OnAdapterItemListener listener) {
        if(listener == null)
            return;
        listeners.remove(listener);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated unattached, because the list adds the view itself.
        View rowView = inflater.inflate(R.layout.paging_presenter_item, parent, false);

        return new PagingViewHolder(rowView,this);
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        PagingViewHolder holder = (PagingViewHolder) viewHolder;
        // Items must be Strings, and the label shows the string unchanged.
        final String pageNum = (String) item;
        holder.titleView.setText(pageNum);

        int pos = -1;
        boolean pageSelected = false;
        // The position comes from the parent at bind time. If the view is not yet in a
        // RecyclerView, the cast or call throws and the indicator is hidden.
        // onViewAttachedToWindow sets it again once the view is in its list.
        try {
            RecyclerView parent = (RecyclerView) holder.view.getParent();
            pos = parent.getChildAdapterPosition(holder.view);
            // For example, with selectedPosition 2, the view at adapter position 2 shows the
            // indicator and every other view hides it.
            pageSelected = (pos == this.selectedPosition);

            if(holder.playingIndicator != null) {
                holder.playingIndicator.setVisibility(pageSelected ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {

            if(holder.playingIndicator != null) {
                holder.playingIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    @Override
    public final void onViewAttachedToWindow(ViewHolder viewHolder) {
        // A new or recycled row is bound before it joins its list, so the mark is set again here.
        PagingViewHolder holder = (PagingViewHolder) viewHolder;
        if (holder.playingIndicator != null) {
            // No exception is caught here, so the attached view's parent must be the RecyclerView.
            int pos = ((RecyclerView) holder.view.getParent()).getChildAdapterPosition(holder.view);
            holder.playingIndicator.setVisibility(pos == this.selectedPosition ? View.VISIBLE : View.GONE);
        }
    }


    public static final class PagingViewHolder extends ViewHolder {
        public ViewGroup container;
        public TextView     titleView;
        public View playingIndicator;

        public PagingViewHolder(View itemView,PagingPresenter presenter) {
            super(itemView);

            // The holder is stored as the view's tag, so it can be recovered from the view through
            // getTag.
            itemView.setTag(this);
            itemView.setOnClickListener(presenter.clickListener);
            itemView.setOnKeyListener(presenter.keyListener);
            itemView.setOnFocusChangeListener(presenter.focusListener);

            container = (ViewGroup) itemView;
            titleView = (TextView) container.getChildAt(0);
            // findViewById returns null when the layout has no indicator, which onBindViewHolder() allows for.
            playingIndicator = container.findViewById(R.id.playing_indicator);
        }
    }

    public final static class PagingClickListener implements View.OnClickListener {
        public PagingPresenter presenter;
        public PagingClickListener(PagingPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onClick(View view) {
            // Click, focus and key handling all do nothing when the presenter reference is null.
            if(presenter == null)
                return;
            try {
                // All three listeners treat the view as a direct child of the RecyclerView, and
                // any failure in the lookup or in a listener ends dispatch for that event.
                RecyclerView parent = (RecyclerView) view.getParent();
                int position = parent.getChildAdapterPosition(view);
                final int count = presenter.listeners.size();
                for(int i=0; i < count; i++) {
                    presenter.listeners.get(i).onItemClick(view, position);
                }
            } catch (Exception e) {
            }
        }
    }

    public final static class PagingFocusListener implements View.OnFocusChangeListener {
        public PagingPresenter presenter;
        public PagingFocusListener(PagingPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onFocusChange(View view, boolean focused) {
            if(presenter == null)
                return;
            try {
                RecyclerView parent = (RecyclerView) view.getParent();
                int position = parent.getChildAdapterPosition(view);
                // Only gaining focus notifies the listeners; losing focus is ignored.
                if(focused) {
                    final int count = presenter.listeners.size();
                    for(int i=0; i < count; i++) {
                        presenter.listeners.get(i).onItemSelected(view, position);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public final static class PagingKeyListener implements View.OnKeyListener {
        public PagingPresenter presenter;
        public PagingKeyListener(PagingPresenter presenter) {
            this.presenter = presenter;
        }
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Key-up events are not forwarded, so each press is reported once.
            if(presenter == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            try {
                RecyclerView parent = (RecyclerView) view.getParent();
                int position = parent.getChildAdapterPosition(view);
                final int count = presenter.listeners.size();
                for(int i=0; i < count; i++) {
                    presenter.listeners.get(i).onItemKeyCode(view, keyCode, event, position);
                }
            } catch (Exception e) {
                // Key failures are printed, while click and focus failures pass silently.
                e.printStackTrace();
            }

            // Always false, so the list's own key handling, such as moving focus, still runs.
            return false;
        }
    }


    public final void scrollToPositionSafely(final RecyclerView recyclerView, final int index) {
        // The first scroll brings the target into layout, and the posted step then aligns it to
        // the start with offset 0 and requests its focus.
        recyclerView.scrollToPosition(index);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // With any other layout manager, only the first scroll happens, with no alignment
                // and no focus change.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(index, 0);
                    View child = layoutManager.findViewByPosition(index);
                    // If the position still has no laid-out child, focus stays where it was.
                    if (child != null) {
                        child.requestFocus();
                    }

                }
            }
        });


    }

    /** Selects the page and focuses it once it is laid out (UiTask 11). */
    public final void selectPosition(final HorizontalGridView grid, final int position) {
        grid.setSelectedPosition(position);
        grid.post(new Runnable() {
            @Override
            public void run() {
                // Nothing more happens if the position has no holder after layout or if the holder
                // does not come from an ItemBridgeAdapter.
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
                if (holder instanceof ItemBridgeAdapter.ViewHolder) {
                    // A second post hands the inner presenter view holder to UiTask after this
                    // runnable has finished.
                    grid.post(new UiTask(((ItemBridgeAdapter.ViewHolder) holder).getViewHolder(), 11));
                }
            }
        });
    }
}
