/*
 * Presents VodKind items as image cards in a leanback row, setting each card's name, background
 * and icon from the kind's resource ids. Every card forwards its key-down events, with its adapter
 * position, to a shared list of OnAdapterItemListener. One key listener instance is shared by all
 * view holders and reads that list through a back reference to the presenter, so listeners added
 * or removed later also reach cards that already exist.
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

import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import java.util.ArrayList;

public final class BitmapKindPresenter extends androidx.leanback.widget.Presenter {
    public LayoutInflater inflater;
    /**
     * Created once in the constructor and set on every card, so there is no per-card listener
     * state.
     */
    public BitmapKindKeyListener keyListener;
    public ArrayList<OnAdapterItemListener> listeners;

    public BitmapKindPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        this.listeners = new ArrayList<OnAdapterItemListener>();
        this.keyListener = new BitmapKindKeyListener(this);
    }

    /**
     * 添加listener
     */
    public void addListener(OnAdapterItemListener listener) {
        if(listener == null || listeners == null)
            return;
        // A listener already in the list is ignored, so adding it twice still gives one call per
        // key event.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }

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
    public final ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is not attached here because the row's adapter adds it to the parent itself.
        View view = inflater.inflate(R.layout.concise_bitmap_item,parent, false);
        return new BitmapKindViewHolder(view,this);
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
        BitmapKindViewHolder holder = (BitmapKindViewHolder) viewHolder;
        // The row's adapter must hold only VodKind items, since any other type fails this cast.
        final VodKind kind = (VodKind) item;
        holder.nameView.setText(kind.getUiName());
        holder.view.setBackgroundResource(kind.getBgResId());
        holder.iconView.setImageResource(kind.getIconResId());
    }

    @Override
    public final void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public static final class BitmapKindViewHolder extends ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public BitmapKindViewHolder(View view, BitmapKindPresenter presenter) {
            super(view);
            ViewGroup group = (ViewGroup) view;
            // Children are found by index, so the layout must keep an ImageView first and a
            // TextView second or these casts throw when the card is created.
            iconView = (ImageView) group.getChildAt(0);
            nameView = (TextView) group.getChildAt(1);

            view.setOnKeyListener(presenter.keyListener);
        }
    }

    public static final class BitmapKindKeyListener implements View.OnKeyListener {
        public BitmapKindPresenter presenter;

        public BitmapKindKeyListener(BitmapKindPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key-down events are forwarded, so listeners get each press once and never see
            // the release.
            if(presenter == null || event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            // Any exception from the parent lookup or from a listener ends dispatch for this key,
            // and listeners after the failing one are not called.
            try {
                ViewParent parent = view.getParent();
                int position;
                // A card placed directly in the RecyclerView uses its own position; otherwise its
                // parent is taken as a wrapper one level below the RecyclerView, and the wrapper's
                // position is used.
                if(parent instanceof RecyclerView) {
                    position = ((RecyclerView)parent).getChildAdapterPosition(view);
                } else {
                    RecyclerView recyclerView = (RecyclerView)parent.getParent();
                    position = recyclerView.getChildAdapterPosition((View)parent);
                }

                // The size is read once, and listeners are called in the order they were added.
                final int size = presenter.listeners.size();
                for(int i=0; i < size; i++) {
                    presenter.listeners.get(i).onItemKeyCode(view, keyCode, event, position);
                }
            } catch (Exception e) {
            }

            // Returns false on every path, so the key still goes on to the view's default
            // handling, such as focus movement, whatever the listeners did.
            return false;
        }
    }
}
