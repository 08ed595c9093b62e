package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;

import java.util.ArrayList;
import java.util.List;

import app.vod.task.ImageLoader;

/**
 * What the search page's result card (ResultPresenter) and the favourites and history card
 * (FavHistoryPresenter) share: the VodMovie poster, the item listeners that a card's click, long click,
 * focus and keys reach with its position, and the grid's bridge adapter.
 */
public abstract class PosterCardPresenter extends Presenter {
    public List listeners = new ArrayList<>();
    public LayoutInflater inflater;

    PosterCardPresenter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
    }

    /** The grid's shadow helper, null until the grid is set up. */
    abstract ShadowOverlayHelper shadowHelper();

    /** Shows the poster at url, a path on the current VOD host unless it is a full http one. */
    static void bindPoster(ImageView poster, String url) {
        if (TextUtils.isEmpty(url)) {
            // no poster: the card's placeholder background shows
            poster.setImageDrawable(null);
            return;
        }
        if (!url.startsWith("http")) {
            url = HostUtil.Ins().getCurVodHost() + url;
        }
        ImageLoader.load(poster.getContext(), url, poster);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
    }

    public void addListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void itemClicked(View view) {
        int pos = KeyPresenter.positionOf(view);
        for (Object listener : listeners) {
            ((OnAdapterItemListener) listener).onItemClick(view, pos);
        }
    }

    void itemLongClicked(View view) {
        int pos = KeyPresenter.positionOf(view);
        for (Object listener : listeners) {
            ((OnAdapterItemListener) listener).onItemLongClick(view, pos);
        }
    }

    void itemSelected(View view) {
        int pos = KeyPresenter.positionOf(view);
        for (Object listener : listeners) {
            ((OnAdapterItemListener) listener).onItemSelected(view, pos);
        }
    }

    void itemKey(View view, int code, KeyEvent event) {
        int pos = KeyPresenter.positionOf(view);
        for (Object listener : listeners) {
            ((OnAdapterItemListener) listener).onItemKeyCode(view, code, event, pos);
        }
    }

    /**
     * The grid's bridge adapter: like leanback's VerticalGridItemBridgeAdapter it lets the shadow
     * helper set up each new card.
     */
    public static class BridgeAdapter extends ItemBridgeAdapter {
        final PosterCardPresenter card;

        BridgeAdapter(PosterCardPresenter card) {
            this.card = card;
        }

        @Override
        protected void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
            ShadowOverlayHelper helper = card.shadowHelper();
            if (helper != null) {
                helper.onViewCreated(viewHolder.itemView);
            }
        }
    }
}
