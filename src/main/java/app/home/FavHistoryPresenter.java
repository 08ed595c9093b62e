/*
 * A card presenter for the favourites and history grids: it binds a VodMovie's title, poster and
 * optional position line into fav_history_page_item. Every card shares three listener objects
 * created once in the constructor (ClickSlot, FocusSlot, KeySlot). These forward events to the
 * superclass methods itemClicked, itemLongClicked, itemSelected and itemKey. Setting a slot's
 * target to null turns its events off. The shadow and focus fields are public settings for the
 * grid's set-up; shadowHelper hands the helper to the superclass.
 */
package app.home;

import android.content.Context;
import android.text.TextUtils;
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
 * The favourites and history card (poster, title, and the play position or date kept in the
 * title's exDesc, shown in the format posFormat). It also holds the grid's one-time shadow and
 * focus set-up, with leanback VerticalGridPresenter's defaults: useFocusDimmer is the focus dimmer,
 * shadowEnabled the shadow, roundedCorners the rounded corners and focusZoomFactor the zoom.
 */
public final class FavHistoryPresenter extends PosterCardPresenter {
    public boolean initialized;
    public ShadowOverlayHelper shadowOverlayHelper;
    public ItemBridgeAdapterShadowOverlayWrapper shadowOverlayWrapper;
    public boolean useFocusDimmer = true;
    public boolean shadowEnabled = true;
    public boolean roundedCorners = true;
    public int focusZoomFactor = FocusHighlight.ZOOM_FACTOR_LARGE;
    /** The string format of the position text; 0 shows none. */
    public int posFormat;

    /**
     * All cards share these three objects, so clearing target on one of them disables that event
     * on every card at once.
     */
    public ClickSlot clickSlot;
    public FocusSlot focusSlot;
    public KeySlot keySlot;

    public FavHistoryPresenter(Context ctx) {
        super(ctx);
        this.clickSlot = new ClickSlot(this);
        this.focusSlot = new FocusSlot(this);
        this.keySlot = new KeySlot(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View card = inflater.inflate(R.layout.fav_history_page_item, parent, false);
        card.setOnClickListener(clickSlot);
        // The same ClickSlot also handles long presses, so both paths stop together when its
        // target is cleared.
        card.setOnLongClickListener(clickSlot);
        card.setOnFocusChangeListener(focusSlot);
        card.setOnKeyListener(keySlot);
        return new ViewHolder(card);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        VodMovie movie = (VodMovie) item;
        ImageView poster = holder.view.findViewById(R.id.fav_history_page_item_poster);
        TextView title = holder.view.findViewById(R.id.fav_history_page_item_title);
        TextView pos = holder.view.findViewById(R.id.fav_history_page_item_pos);
        title.setText(movie.getTitle());
        String exDesc = movie.getExDesc();
        // When posFormat is 0 or exDesc is null or empty, the text is set to "" rather than left
        // alone, because a recycled card would otherwise keep the previous movie's position.
        // Otherwise getString fills the format's argument with exDesc.
        pos.setText(posFormat == 0 || TextUtils.isEmpty(exDesc) ? "" : pos.getContext().getString(posFormat, exDesc));
        // The poster is loaded through the superclass's bindPoster with the movie's image value.
        bindPoster(poster, movie.getImg());
    }

    @Override
    ShadowOverlayHelper shadowHelper() {
        return shadowOverlayHelper;
    }

    /**
     * Passes this presenter to BridgeAdapter and adds nothing of its own.
     */
    public static final class Adapter extends BridgeAdapter {
        public Adapter(FavHistoryPresenter presenter) {
            super(presenter);
        }
    }

    /** OK (click) and a long OK press (long click) on a card. */
    public static final class ClickSlot implements View.OnClickListener, View.OnLongClickListener {
        public FavHistoryPresenter target;

        public ClickSlot(FavHistoryPresenter target) {
            this.target = target;
        }

        @Override
        public void onClick(View view) {
            // With no target the click is ignored.
            if (target == null) return;
            target.itemClicked(view);
        }

        @Override
        public boolean onLongClick(View view) {
            if (target == null) return false;
            target.itemLongClicked(view);
            // Returning true consumes the long press, so releasing OK does not also fire onClick.
            return true;
        }
    }

    public static final class FocusSlot implements View.OnFocusChangeListener {
        public FavHistoryPresenter target;

        public FocusSlot(FavHistoryPresenter target) {
            this.target = target;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Only gaining focus is reported; losing focus is ignored, so itemSelected runs once
            // each time a card takes focus.
            if (target == null || !hasFocus) return;
            target.itemSelected(view);
        }
    }

    public static final class KeySlot implements View.OnKeyListener {
        public FavHistoryPresenter target;

        public KeySlot(FavHistoryPresenter target) {
            this.target = target;
        }

        @Override
        public boolean onKey(View view, int code, KeyEvent event) {
            // Key releases and a null target return false without calling itemKey, so each press
            // reaches it once.
            if (target == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
            target.itemKey(view, code, event);
            // Always false, so the grid's default handling, such as moving focus or clicking on
            // OK, still runs after itemKey.
            return false;
        }
    }
}
