/*
 * Presents VodMovie items as wide poster cards in a leanback row. onCreateViewHolder inflates the
 * card layout, the view holder looks up its child views by index, and onBindViewHolder writes the
 * title and loads the poster image. Key-down events on any card go through one shared
 * PosterKeyListener. That listener resolves the card's adapter position and forwards the event to
 * every OnAdapterItemListener registered with addItemListener. The listener list is read at key
 * time, so listeners added after cards are created still receive events.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.prinolix.db.datas.VodMovie;
import app.vod.task.ImageLoader;

import java.util.ArrayList;

public final class PosterAdapter extends Presenter {
    public static final class PosterViewHolder extends Presenter.ViewHolder {
        public ViewGroup root;
        public ImageView poster;
        public TextView titleText;

        public PosterViewHolder(View view, PosterAdapter adapter) {
            super(view);

            // Every holder shares the adapter's single key listener, so keyListener must be set
            // before any holder is built. The PosterAdapter constructor does this.
            view.setOnKeyListener(adapter.keyListener);
            root = (ViewGroup) view;
            // Children are looked up by position. The layout must keep the poster image first, and
            // second a group whose first child is the title text, or these casts fail.
            poster = (ImageView) root.getChildAt(0);
            titleText = (TextView) ((ViewGroup)root.getChildAt(1)).getChildAt(0);
        }
    }

    /**
     * This is an untyped list of OnAdapterItemListener objects. addItemListener keeps out null and
     * duplicates, and the key listener casts each element back when it dispatches.
     */
    public ArrayList listeners = new ArrayList();
    public LayoutInflater inflater;

    public PosterKeyListener keyListener;

    public PosterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        keyListener = new PosterKeyListener(this);
    }

    public final void addItemListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            return;
        }
    }

    public final void delItemListener(OnAdapterItemListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // 取到数据和控件，将数据填写到控件中，进行显示
        PosterViewHolder holder = (PosterViewHolder) viewHolder;
        VodMovie data = (VodMovie) item;

        holder.titleText.setText(data.getTitle());

        // 获取海报图，并设置给控件
        // Uses getHfImg, not getImg, which matches the wide card shape.
        String imgUrl = data.getHfImg();
        if (!TextUtils.isEmpty(imgUrl)) {
            // A relative path is prefixed with the current VOD host, so "/p/a.jpg" becomes the
            // host followed by "/p/a.jpg". Any value starting with "http", including https, is
            // loaded as is.
            if (!imgUrl.startsWith("http")) {
                imgUrl = HostUtil.Ins().getCurVodHost() + imgUrl;
            }
            ImageLoader.load(holder.root.getContext(), imgUrl, holder.poster);
        } else {
            // With no image, the default logo is set directly. This also replaces any poster left
            // by a previous item when the holder is recycled.
            holder.poster.setImageResource(R.drawable.vod_logo_default);
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PosterViewHolder(inflater.inflate(R.layout.home_page_ex_row_data_wide_v, parent, false), this);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }

    public static final class PosterKeyListener implements View.OnKeyListener {
        public PosterAdapter adapter;

        public PosterKeyListener(PosterAdapter owner) {
            adapter = owner;
        }

        @Override
        @SuppressLint("LongLogTag")
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (adapter != null) {
                    try {
                        ViewParent parent = view.getParent();
                        int childAdapterPosition;
                        // When the card is wrapped in another view inside the list, the position
                        // is taken from the wrapper's place in the grandparent RecyclerView.
                        if (parent instanceof RecyclerView) {
                            childAdapterPosition = ((RecyclerView) parent).getChildAdapterPosition(view);
                        } else {
                            childAdapterPosition = ((RecyclerView) parent.getParent()).getChildAdapterPosition((View) parent);
                        }

                        // Listeners are called in registration order, each with the same view, key
                        // code, event and position.
                        int size = adapter.listeners.size();
                        for (int index = 0; index < size; ++index) {
                            ((OnAdapterItemListener) adapter.listeners.get(index)).onItemKeyCode(view, keyCode, event, childAdapterPosition);
                        }

                    } catch (Exception e) {
                        // An exception while resolving the position or inside a listener is
                        // printed and ends dispatch for this event, so the remaining listeners are
                        // skipped.
                        e.printStackTrace();
                    }
                }
            }
            // Returning false leaves the key unconsumed, so default focus navigation still handles
            // it after the listeners run.
            return false;
        }
    }
}
