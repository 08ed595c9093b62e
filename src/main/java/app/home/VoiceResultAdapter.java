/*
 * Presents VodMovie items as voice search result cards and forwards both clicks and key-down
 * events on them to registered OnAdapterItemListener objects. The constructor builds one
 * CardClickListener and one CardKeyListener that every view holder attaches. Both listeners
 * resolve the card's position through its parent RecyclerView before looping over the shared
 * listeners list. onBindViewHolder fills in the poster, score, tags, resolution and episode line,
 * choosing visibility from the item on each bind. VoiceResultBridgeAdapter registers each newly
 * created item view with shadowOverlayHelper, once that helper has been assigned.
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
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.prinolix.db.datas.VodMovie;
import com.wang.avi.AVLoadingIndicatorView;
import app.vod.task.ImageLoader;

import java.util.ArrayList;

public final class VoiceResultAdapter extends Presenter {
    public static final class VoiceResultViewHolder extends Presenter.ViewHolder {
        public ImageView poster;
        public TextView titleText, scoreText, episodeText;
        public TextView	resolutionTag;
        public View audioTag, subtitleTag, dolbyTag;

        public VoiceResultViewHolder(View view, VoiceResultAdapter adapter) {
            super(view);

            // The click and key listeners are read from the adapter here, so they must already
            // exist. The adapter constructor creates both before any holder can be made.
            view.setOnClickListener(adapter.clickListener);
            view.setOnKeyListener(adapter.keyListener);

            ViewGroup root = (ViewGroup) view;
            poster = (ImageView) root.getChildAt(0);

            scoreText = (TextView) root.getChildAt(1);

            ViewGroup tagRow = (ViewGroup) root.getChildAt(2);
            // The audio, subtitle and Dolby tags are held as plain View because only their
            // visibility changes. The resolution tag is a TextView because its text is set.
            audioTag = tagRow.getChildAt(0);
            subtitleTag = tagRow.getChildAt(1);
            dolbyTag = tagRow.getChildAt(2);
            resolutionTag = (TextView) tagRow.getChildAt(3);

            // The info row holds the episode text first and the title second. This card has no
            // description view, unlike VodMovieAdapter.
            ViewGroup infoRow = (ViewGroup) root.getChildAt(3);
            episodeText = (TextView) infoRow.getChildAt(0);
            titleText = (TextView) infoRow.getChildAt(1);

            AVLoadingIndicatorView loading = (AVLoadingIndicatorView) root.getChildAt(4);
        }
    }

    /**
     * Only onCreate does work; the other overrides are intentionally empty.
     */
    public static final class VoiceResultBridgeAdapter extends ItemBridgeAdapter {
        public VoiceResultAdapter adapter;

        public VoiceResultBridgeAdapter(VoiceResultAdapter adapter) {
            // The bridge keeps the presenter so that, at item creation, it can reach whatever
            // shadowOverlayHelper is set at that moment.
            this.adapter = adapter;
        }

        @Override
        public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
        }

        @Override
        public void onBind(ItemBridgeAdapter.ViewHolder viewHolder) {
        }


        /**
         * Passes the item view to shadowOverlayHelper. Does nothing until both the adapter and its
         * shadowOverlayHelper are set.
         */
        @Override
        public void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
            if (this.adapter != null) {
                ShadowOverlayHelper shadowOverlayHelper = this.adapter.shadowOverlayHelper;
                if (shadowOverlayHelper != null) {
                    shadowOverlayHelper.onViewCreated(viewHolder.itemView);
                }
            }
        }

        @Override
        public void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {

        }
    }

    public boolean gridInitialized, shadowEnabled = true, roundedCorners = true;

    public ArrayList listeners = new ArrayList();
    public LayoutInflater inflater;
    public int focusZoomFactor;
    public boolean useFocusDimmer;

    public VoiceResultAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Focus highlighting defaults to the large zoom factor, with the dimmer off.
        focusZoomFactor = FocusHighlight.ZOOM_FACTOR_LARGE;
        useFocusDimmer = false;
        clickListener = new CardClickListener(this);
        keyListener = new CardKeyListener(this);
    }

    /**
     * This stays null until something outside the class assigns it. Item views created before that
     * are never passed to it, because onCreate only runs once per view.
     */
    public ShadowOverlayHelper shadowOverlayHelper;
    public ItemBridgeAdapterShadowOverlayWrapper shadowOverlayWrapper;

    public CardClickListener clickListener;
    public CardKeyListener keyListener;

    /**
     * Null and already registered listeners are ignored, so each listener is notified at most once
     * per click or key event.
     */
    public final void addListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            return;
        }
    }

    public final void delListener(OnAdapterItemListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        VoiceResultViewHolder holder = (VoiceResultViewHolder) viewHolder;
        VodMovie data = (VodMovie) item;
        Context context = holder.view.getContext();

        // 获取海报图，并设置给控件
        holder.titleText.setText(data.getTitle());
        String img = data.getImg();
        if (!TextUtils.isEmpty(img)) {
            // A relative image path is prefixed with the current VOD host, and a value starting
            // with "http" is loaded unchanged, as in the home card presenters.
            if (!img.startsWith("http")) {
                img = HostUtil.Ins().getCurVodHost() + img;
            }
            ImageLoader.load(holder.view.getContext(), img, holder.poster);
        } else {
            holder.poster.setImageResource(R.drawable.vod_logo_default);
        }

        String score = data.getScore();
        if (!score.isEmpty()) {
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.scoreText.setText(score);
        } else{
            holder.scoreText.setVisibility(View.GONE);
        }

        holder.audioTag.setVisibility(data.haveAudio() ? View.VISIBLE : View.GONE);
        holder.subtitleTag.setVisibility(data.haveSubtitle() ? View.VISIBLE : View.GONE);
        holder.dolbyTag.setVisibility(data.haveDolby() ? View.VISIBLE :  View.GONE);

        String resolution = data.resolution();
        // "-1" from the item hides the resolution tag; any other value becomes its text.
        if (!resolution.equals("-1")) {
            holder.resolutionTag.setVisibility(View.VISIBLE);
            holder.resolutionTag.setText(resolution);
        } else{
            holder.resolutionTag.setVisibility(View.GONE);
        }

        // 如果有集号，则显示，否则不显示
        // 获取集号，并设置给控件
        int videoTotal = data.getVideoTotal();
        // There is no description branch here, so the episode line depends on videoTotal alone.
        // For example, total 10 and num 3 formats gxz_fmt with 3, and num 10 formats ywj with 10.
        if (videoTotal > 1) {
            int videoNum = data.getVideoNum();
            String episode = videoNum < videoTotal ? context.getString(R.string.gxz_fmt, videoNum) : context.getString(R.string.ywj, videoTotal);
            holder.episodeText.setText(episode);
            holder.episodeText.setVisibility(View.VISIBLE);
        } else{
            holder.episodeText.setVisibility(View.GONE);
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new VoiceResultViewHolder(inflater.inflate(R.layout.voice_result_page_ex_item_layout, parent, false), this);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }

    public static final class CardClickListener implements View.OnClickListener {
        public VoiceResultAdapter adapter;

        @Override
        public void onClick(View view) {
            if (adapter != null) {
                try {
                    // The position comes from the card's direct parent, with no fallback to a
                    // grandparent. Any exception, including a cast failure when the parent is not
                    // a RecyclerView, is ignored and no listener runs.
                    int childAdapterPosition = ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
                    int size = adapter.listeners.size();
                    // Listeners get onItemClick with the view and its adapter position, in
                    // registration order.
                    for (int index = 0; index < size; ++index) {
                        ((OnAdapterItemListener) adapter.listeners.get(index)).onItemClick(view, childAdapterPosition);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        public CardClickListener(VoiceResultAdapter owner) {
            this.adapter = owner;
        }
    }

    public static final class CardKeyListener implements View.OnKeyListener {
        public VoiceResultAdapter adapter;

        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (this.adapter != null) {
                // Only KeyEvent.ACTION_DOWN passes, so key-up events are never dispatched.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    try {
                        // Like the click listener, this cast needs the card to be a direct child
                        // of a RecyclerView. Otherwise the exception is ignored and no listener
                        // sees the key.
                        RecyclerView recyclerView = (RecyclerView) view.getParent();
                        int position = recyclerView.getChildAdapterPosition(view);
                        int size = adapter.listeners.size();
                        for(int index = 0; index < size; ++index) {
                            ((OnAdapterItemListener)adapter.listeners.get(index)).onItemKeyCode(view, keyCode, event, position);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            // Always returning false leaves the key to default handling, so focus still moves
            // after the listeners see the event.
            return false;
        }

        public CardKeyListener(VoiceResultAdapter owner) {
            this.adapter = owner;
        }
    }
}
