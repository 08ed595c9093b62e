package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.prinolix.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

import app.vod.task.ImageLoader;

/**
 * The search page's result card (poster and title of a VodMovie). It also holds the result grid's
 * one-time shadow and focus set-up, with leanback VerticalGridPresenter's defaults.
 */
public final class ResultPresenter extends Presenter {
    public boolean gridInitialized;
    public ShadowOverlayHelper shadowOverlayHelper;
    public ItemBridgeAdapterShadowOverlayWrapper shadowOverlayWrapper;
    public boolean useFocusDimmer = true;
    public boolean roundedCorners = true;
    public boolean shadowEnabled = true;
    public int focusZoomFactor = FocusHighlight.ZOOM_FACTOR_LARGE;

    public List listeners = new ArrayList<>();
    public LayoutInflater inflater;
    public ClickHandler clickHandler;
    public KeyHandler keyHandler;

    public ResultPresenter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
        this.clickHandler = new ClickHandler(this);
        this.keyHandler = new KeyHandler(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View card = inflater.inflate(R.layout.search_page_result_item, parent, false);
        card.setOnClickListener(clickHandler);
        card.setOnKeyListener(keyHandler);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        VodMovie movie = (VodMovie) item;
        ImageView poster = holder.view.findViewById(R.id.search_page_result_item_poster);
        TextView title = holder.view.findViewById(R.id.search_page_result_item_title);
        title.setText(movie.getTitle());
        String url = movie.getImg();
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

    /**
     * The result grid's bridge adapter: like leanback's VerticalGridItemBridgeAdapter it lets the
     * shadow helper set up each new card.
     */
    public static final class ItemPresenter extends ItemBridgeAdapter {
        public final ResultPresenter presenter;

        public ItemPresenter(ResultPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        protected void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
            if (presenter.shadowOverlayHelper != null) {
                presenter.shadowOverlayHelper.onViewCreated(viewHolder.itemView);
            }
        }
    }

    public static final class ClickHandler implements View.OnClickListener {
        public ResultPresenter owner;

        public ClickHandler(ResultPresenter owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            if (owner == null) return;
            int pos = KeyPresenter.positionOf(view);
            for (Object l : owner.listeners) {
                ((OnAdapterItemListener) l).onItemClick(view, pos);
            }
        }
    }

    public static final class KeyHandler implements View.OnKeyListener {
        public ResultPresenter owner;

        public KeyHandler(ResultPresenter owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View view, int code, KeyEvent event) {
            if (owner == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
            int pos = KeyPresenter.positionOf(view);
            for (Object l : owner.listeners) {
                ((OnAdapterItemListener) l).onItemKeyCode(view, code, event, pos);
            }
            return false;
        }
    }
}
