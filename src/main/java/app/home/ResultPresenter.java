/*
 * Binds VodMovie search results to cards with a title and a host-resolved poster, and passes
 * clicks and key-down presses to the listeners inherited from PosterCardPresenter. The shadow,
 * dimming, rounding and zoom fields hold the grid's settings. shadowOverlayHelper is what the
 * inherited bridge adapter reads each time a card is created, and the nested Adapter is that
 * bridge adapter bound to this presenter.
 */
package app.home;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.ShadowOverlayHelper;

import com.kimi.tv.s702.R;
import com.prinolix.db.datas.VodMovie;

/**
 * The search page's result card (poster and title of a VodMovie). It also holds the result grid's
 * one-time shadow and focus set-up, with leanback VerticalGridPresenter's defaults.
 */
public final class ResultPresenter extends PosterCardPresenter {
    public boolean gridInitialized;
    /**
     * Returned by shadowHelper(); while it is null, the bridge adapter creates cards without the
     * shadow set-up.
     */
    public ShadowOverlayHelper shadowOverlayHelper;
    public ItemBridgeAdapterShadowOverlayWrapper shadowOverlayWrapper;
    public boolean useFocusDimmer = true;
    public boolean roundedCorners = true;
    public boolean shadowEnabled = true;
    public int focusZoomFactor = FocusHighlight.ZOOM_FACTOR_LARGE;

    public ClickHandler clickHandler;
    public KeyHandler keyHandler;

    public ResultPresenter(Context ctx) {
        super(ctx);
        this.clickHandler = new ClickHandler(this);
        this.keyHandler = new KeyHandler(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View card = inflater.inflate(R.layout.search_page_result_item, parent, false);
        card.setOnClickListener(clickHandler);
        card.setOnKeyListener(keyHandler);
        // Only click and key handlers are attached, so focus changes of result cards are not
        // reported to listeners.
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        VodMovie movie = (VodMovie) item;
        // Looked up on every bind because the plain ViewHolder keeps no view references.
        ImageView poster = holder.view.findViewById(R.id.search_page_result_item_poster);
        TextView title = holder.view.findViewById(R.id.search_page_result_item_title);
        title.setText(movie.getTitle());
        // bindPoster clears the image when the URL is empty, so a recycled card does not keep a
        // stale poster.
        bindPoster(poster, movie.getImg());
    }

    @Override
    ShadowOverlayHelper shadowHelper() {
        return shadowOverlayHelper;
    }

    /**
     * Passing this presenter lets onCreate reach its shadow helper for each new card view.
     */
    public static final class Adapter extends BridgeAdapter {
        public Adapter(ResultPresenter presenter) {
            super(presenter);
        }
    }

    public static final class ClickHandler implements View.OnClickListener {
        public ResultPresenter owner;

        public ClickHandler(ResultPresenter owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            // With no owner the click is dropped.
            if (owner == null) return;
            owner.itemClicked(view);
        }
    }

    public static final class KeyHandler implements View.OnKeyListener {
        public ResultPresenter owner;

        public KeyHandler(ResultPresenter owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View view, int code, KeyEvent event) {
            // Key-down only, and the key is never consumed, so the grid still moves focus after
            // the listeners run.
            if (owner == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
            owner.itemKey(view, code, event);
            return false;
        }
    }
}
