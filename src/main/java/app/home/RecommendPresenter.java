/*
 * Binds VodMovie items to recommendation cards that show a title and a poster loaded from the
 * movie's image path. Each holder looks up its poster and title views once, shares the presenter's
 * single key listener and gets its own FocusDispatcher. Key-down presses go to the listeners with
 * the card's adapter position and are never consumed, so focus movement still happens.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.prinolix.db.datas.VodMovie;

import java.util.ArrayList;

import app.vod.task.ImageLoader;

/**
 * The recommendation cards of the detail page: poster and title. Key presses go to the listeners
 * with the card's position; a focused card grows and runs its title.
 */
public final class RecommendPresenter extends Presenter {
    public final LayoutInflater inflater;
    public final ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();
    /**
     * Made once per presenter and shared by every card, so a listener added later reaches all
     * existing cards.
     */
    public final View.OnKeyListener keyListener = (view, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Assumes the card is a direct child of a RecyclerView; the adapter position can be -1
            // while it is not known.
            int position = ((RecyclerView) view.getParent()).getChildViewHolder(view).getAdapterPosition();
            // Copying the list lets a listener register another one during dispatch without a
            // ConcurrentModificationException.
            for (OnAdapterItemListener listener : new ArrayList<>(listeners)) {
                listener.onItemKeyCode(view, keyCode, event, position);
            }
        }
        return false;
    };

    public RecommendPresenter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addItemListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecommendViewHolder(inflater.inflate(R.layout.movie_details_page_recommend_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
        VodMovie movie = (VodMovie) item;
        holder.titleText.setText(movie.getTitle());
        String img = movie.getImg();
        if (!TextUtils.isEmpty(img)) {
            // A relative path gets the current VOD host prefixed: "/p/1.jpg" becomes host +
            // "/p/1.jpg", while a path starting with "http" is loaded as it is.
            ImageLoader.load(holder.view.getContext(), img.startsWith("http") ? img : HostUtil.Ins().getCurVodHost() + img, holder.poster);
        } else {
            // Setting the default image here keeps a recycled card from still showing the previous
            // movie's poster.
            holder.poster.setImageResource(R.drawable.vod_background_default);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public static final class RecommendViewHolder extends ViewHolder {
        public final ImageView poster;
        public final TextView titleText;

        public RecommendViewHolder(View view, RecommendPresenter adapter) {
            super(view);
            poster = view.findViewById(R.id.recommend_poster);
            titleText = view.findViewById(R.id.recommend_title);
            view.setOnKeyListener(adapter.keyListener);
            // Each card gets its own focus dispatcher, unlike the key listener, which all cards
            // share.
            view.setOnFocusChangeListener(new FocusDispatcher(this, 0));
        }
    }
}
