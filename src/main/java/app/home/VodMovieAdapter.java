/*
 * Presents VodMovie items as portrait cards. Each card binds a poster, a score badge, audio,
 * subtitle and Dolby tags, a resolution tag, and an info area that shows either a description or
 * an episode line. onBindViewHolder sets the visibility of each element from the item on every
 * bind, so a recycled holder shows nothing left over from its previous item. The optional
 * descFormatRes string resource wraps the description text. Key-down events on cards go through
 * one shared VodMovieKeyListener, which passes them with the card's adapter position to each
 * OnAdapterItemListener added through addItemListener.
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

public final class VodMovieAdapter extends Presenter {
    public static final class VodMovieViewHolder extends Presenter.ViewHolder {
        public ViewGroup root, tagGroup;
        public ImageView poster;
        public TextView titleText, scoreText, episodeText, descText;
        public TextView	audioTag, subtitleTag, dolbyTag, resolutionTag;

        public VodMovieViewHolder(View view, VodMovieAdapter adapter) {
            super(view);
            // The adapter constructor creates keyListener, so every holder made through
            // onCreateViewHolder gets it.
            view.setOnKeyListener(adapter.keyListener);
            root = (ViewGroup) view;
            // Views are found by child index. At the root the order is poster, score, tag row,
            // info group. The tag row holds four tags, and the info group holds episode,
            // description, title. The layout must keep this order.
            poster = (ImageView) root.getChildAt(0);
            scoreText = (TextView) root.getChildAt(1);
            tagGroup = (ViewGroup) root.getChildAt(2);
            ViewGroup infoGroup = (ViewGroup) root.getChildAt(3);
            audioTag = (TextView) tagGroup.getChildAt(0);
            subtitleTag = (TextView) tagGroup.getChildAt(1);
            dolbyTag = (TextView) tagGroup.getChildAt(2);
            resolutionTag = (TextView) tagGroup.getChildAt(3);
            episodeText = (TextView) infoGroup.getChildAt(0);
            descText = (TextView) infoGroup.getChildAt(1);
            titleText = (TextView) infoGroup.getChildAt(2);
        }
    }

    public ArrayList listeners = new ArrayList();
    public LayoutInflater inflater;

    public VodMovieKeyListener keyListener;
    /**
     * This is a string resource id used as a format for the description. Its default of 0, or any
     * non-positive value, shows the description unformatted.
     */
    public int descFormatRes;

    public VodMovieAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        keyListener = new VodMovieKeyListener(this);
    }

    /**
     * Null and already registered listeners are ignored, so each listener is notified at most once
     * per key event.
     */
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
        VodMovieViewHolder holder = (VodMovieViewHolder) viewHolder;
        VodMovie data = (VodMovie) item;
        Context context = holder.view.getContext();

        // 获取海报图，并设置给控件
        holder.titleText.setText(data.getTitle());
        String img = data.getImg();
        if (!TextUtils.isEmpty(img)) {
            if (!img.startsWith("http")) {
                img = HostUtil.Ins().getCurVodHost() + img;
            }
            ImageLoader.load(holder.root.getContext(), img, holder.poster);
        } else {
            holder.poster.setImageResource(R.drawable.vod_logo_default);
        }

        String score = data.getScore();
        if (!score.isEmpty()) {
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.scoreText.setText(score);
        } else{
            // An empty score hides the badge instead of showing a blank one.
            holder.scoreText.setVisibility(View.GONE);
        }

        holder.audioTag.setVisibility(data.haveAudio() ? View.VISIBLE : View.GONE);
        holder.subtitleTag.setVisibility(data.haveSubtitle() ? View.VISIBLE : View.GONE);
        holder.dolbyTag.setVisibility(data.haveDolby() ? View.VISIBLE :  View.GONE);

        String resolution = data.resolution();
        // The item returns "-1" when no resolution tag should appear. Any other string is shown
        // exactly as given.
        if (!resolution.equals("-1")) {
            holder.resolutionTag.setVisibility(View.VISIBLE);
            holder.resolutionTag.setText(resolution);
        } else{
            holder.resolutionTag.setVisibility(View.GONE);
        }

        String exDesc = data.getExDesc();
        boolean remarks = TextUtils.isEmpty(exDesc);
        int videoTotal = data.getVideoTotal();
        // A non-empty description takes priority over the episode line. The two share the info
        // area, and only one of them is visible at a time.
        if (!TextUtils.isEmpty(exDesc)) {
            holder.episodeText.setVisibility(View.GONE);
            holder.descText.setVisibility(View.VISIBLE);

            if (descFormatRes > 0) {
                // The format resource receives the description as its only argument. For example,
                // a format of "Note: %s" would turn "HD" into "Note: HD".
                exDesc = context.getString(descFormatRes, exDesc);
            }
            holder.descText.setText(exDesc);
        } else {
            holder.descText.setVisibility(View.GONE);
            // 如果有集号，则显示，否则不显示
            // 获取集号，并设置给控件
            if (videoTotal > 1) {
                int videoNum = data.getVideoNum();
                // While videoNum is below videoTotal, gxz_fmt is formatted with the current
                // number; otherwise ywj is formatted with the total. For example, 8 of 24 formats
                // 8, and 24 of 24 formats 24.
                String episode = videoNum < videoTotal ? context.getString(R.string.gxz_fmt, videoNum) : context.getString(R.string.ywj, videoTotal);
                holder.episodeText.setText(episode);
                holder.episodeText.setVisibility(View.VISIBLE);
            } else{
                holder.episodeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new VodMovieViewHolder(inflater.inflate(R.layout.home_page_ex_row_data_v, parent, false), this);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }

    public static final class VodMovieKeyListener implements View.OnKeyListener {
        public VodMovieAdapter adapter;

        public VodMovieKeyListener(VodMovieAdapter owner) {
            adapter = owner;
        }

        @Override
        @SuppressLint("LongLogTag")
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (adapter != null) {
                    try {
                        // 父视图不是 RecyclerView 时按上一层取位置
                        ViewParent parent = view.getParent();
                        int childAdapterPosition;
                        if (parent instanceof RecyclerView) {
                            childAdapterPosition = ((RecyclerView) parent).getChildAdapterPosition(view);
                        } else {
                            childAdapterPosition = ((RecyclerView) parent.getParent()).getChildAdapterPosition((View) parent);
                        }

                        // Listeners run in registration order and each receives the same view, key
                        // code, event and position.
                        int size = adapter.listeners.size();
                        for (int index = 0; index < size; ++index) {
                            ((OnAdapterItemListener) adapter.listeners.get(index)).onItemKeyCode(view, keyCode, event, childAdapterPosition);
                        }

                    } catch (Exception e) {
                        // A parent chain without a RecyclerView, or an exception from a listener,
                        // is printed here. It ends dispatch for this event, and the key is still
                        // left unconsumed.
                        e.printStackTrace();
                    }
                }
            }
            // Returning false lets the framework continue its default handling, such as moving
            // focus, after the listeners run.
            return false;
        }
    }
}
