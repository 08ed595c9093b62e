/*
 * Presents VodMovie items as wider landscape cards in a leanback row. It uses the same image
 * source as PosterAdapter but adds the score badge, feature tags, resolution tag and episode line
 * of the portrait cards. onCreateViewHolder inflates the layout, the holder finds its children by
 * index and attaches the adapter's single WiderMovieKeyListener, and onBindViewHolder sets the
 * content and visibility of every element from the item. Key-down events are resolved to an
 * adapter position and passed to each OnAdapterItemListener added through addItemListener. The
 * events are never consumed.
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

public final class WiderMovieAdapter extends Presenter {
    public static final class WiderMovieViewHolder extends Presenter.ViewHolder {
        public ViewGroup root, tagGroup;
        public ImageView poster;
        public TextView    titleText, scoreText, episodeText;
        public TextView	audioTag, subtitleTag, dolbyTag, resolutionTag;

        public WiderMovieViewHolder(View view, WiderMovieAdapter adapter) {
            super(view);
            // keyListener is read from the adapter, whose constructor creates it before any holder
            // can exist.
            view.setOnKeyListener(adapter.keyListener);
            root = (ViewGroup) view;
            // The root children must be poster, score, tag row and info group in that order. The
            // tag row holds audio, subtitle, Dolby and resolution, and the info group holds
            // episode, then title.
            poster = (ImageView) root.getChildAt(0);
            scoreText = (TextView) root.getChildAt(1);
            tagGroup = (ViewGroup) root.getChildAt(2);
            ViewGroup infoGroup = (ViewGroup) root.getChildAt(3);
            audioTag = (TextView) tagGroup.getChildAt(0);
            subtitleTag = (TextView) tagGroup.getChildAt(1);
            dolbyTag = (TextView) tagGroup.getChildAt(2);
            resolutionTag = (TextView) tagGroup.getChildAt(3);
            episodeText = (TextView) infoGroup.getChildAt(0);
            titleText = (TextView) infoGroup.getChildAt(1);
        }
    }

    public ArrayList listeners = new ArrayList();
    public LayoutInflater inflater;

    public WiderMovieKeyListener keyListener;

    public WiderMovieAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        keyListener = new WiderMovieKeyListener(this);
    }

    /**
     * Duplicates and null are rejected, so each listener is called once per key event.
     */
    public final void addItemListener(OnAdapterItemListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            return;
        }
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public final void delItemListener(OnAdapterItemListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // 取到数据和控件，将数据填写到控件中，进行显示
        WiderMovieViewHolder holder = (WiderMovieViewHolder) viewHolder;
        VodMovie data = (VodMovie) item;
        Context context = holder.view.getContext();

        holder.titleText.setText(data.getTitle());

        // 获取海报图，并设置给控件
        // Uses getHfImg, the same source as the wide poster card.
        String imgUrl = data.getHfImg();
        if (!TextUtils.isEmpty(imgUrl)) {
            // A relative path such as "/p/a.jpg" gets the current VOD host in front. Values
            // starting with "http" are used unchanged.
            if (!imgUrl.startsWith("http")) {
                imgUrl = HostUtil.Ins().getCurVodHost() + imgUrl;
            }
            ImageLoader.load(holder.root.getContext(), imgUrl, holder.poster);
        } else {
            holder.poster.setImageResource(R.drawable.vod_logo_default);
        }

        String score = data.getScore();
        // An empty score hides the badge; otherwise the score string is shown as is.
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
        // The item returns "-1" to mean no resolution tag; any other string is displayed verbatim.
        if (!resolution.equals("-1")) {
            holder.resolutionTag.setVisibility(View.VISIBLE);
            holder.resolutionTag.setText(resolution);
        } else{
            holder.resolutionTag.setVisibility(View.GONE);
        }

        int videoTotal = data.getVideoTotal();
        // A total of 0 or 1 hides the line. With videoTotal 12 and videoNum 5, gxz_fmt is
        // formatted with 5; with videoNum 12, ywj is formatted with 12.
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
        return new WiderMovieViewHolder(inflater.inflate(R.layout.home_page_ex_row_data_wider_v, parent, false), this);
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder holder) {
    }

    public static final class WiderMovieKeyListener implements View.OnKeyListener {
        public WiderMovieAdapter adapter;

        public WiderMovieKeyListener(WiderMovieAdapter owner) {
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
                        // A card nested in a wrapper view is located through the wrapper's
                        // position in the grandparent RecyclerView.
                        if (parent instanceof RecyclerView) {
                            childAdapterPosition = ((RecyclerView) parent).getChildAdapterPosition(view);
                        } else {
                            childAdapterPosition = ((RecyclerView) parent.getParent()).getChildAdapterPosition((View) parent);
                        }

                        int size = adapter.listeners.size();
                        for (int index = 0; index < size; ++index) {
                            ((OnAdapterItemListener) adapter.listeners.get(index)).onItemKeyCode(view, keyCode, event, childAdapterPosition);
                        }

                    } catch (Exception e) {
                        // An exception while resolving the position or in a listener is printed
                        // and stops dispatch for this event, so any later listeners are skipped.
                        e.printStackTrace();
                    }
                }
            }
            // Not consuming the key lets focus navigation proceed as usual after the listeners
            // run.
            return false;
        }
    }
}
