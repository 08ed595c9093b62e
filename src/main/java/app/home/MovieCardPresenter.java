/*
 * Binds VodMovie items to poster cards and forwards key-down events on the cards, with their
 * adapter position, to a list of OnAdapterItemListener. Each bind sets the title and loads the
 * poster through ImageLoader, or uses a default drawable when there is no image URL. It also shows
 * or hides the score, audio, subtitle, Dolby and resolution labels from the movie's fields. The
 * view holder finds every view by child index when it is created, so the card layout's child order
 * must stay as the holder expects.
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

/**
 * Binds a VodMovie to a card with poster, score, badges and title.
 */
public final class MovieCardPresenter extends Presenter {

    /**
     * Initialized at its declaration, so it is never null and the null checks the other presenters
     * make are not needed here.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<OnAdapterItemListener>();
    public LayoutInflater inflater;

    public MovieKeyListener keyListener;

	public MovieCardPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        keyListener = new MovieKeyListener(this);
	}

    public void addItemListener(OnAdapterItemListener listener) {
        // A null or already present listener is ignored, so no listener is called twice for one
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delItemListener(OnAdapterItemListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
	
    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The card is inflated unattached, and the row's adapter adds it to the grid.
        View cardView = inflater.inflate(R.layout.home_page_ex_row_data_widest_v, parent, false);
        return new MovieViewHolder(cardView,this);
    }
    
    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
    	MovieViewHolder holder = (MovieViewHolder) viewHolder;
        VodMovie vodMovie = (VodMovie) item;
        holder.titleView.setText(vodMovie.getTitle());
        
        final String imageUrl = vodMovie.getHfImg();
        // A null or empty URL shows the default logo straight away and starts no load.
        if (TextUtils.isEmpty(imageUrl)) {
            holder.posterView.setImageResource(R.drawable.vod_logo_default);
        } else {
            // Relative image paths are resolved against the current VOD host
            ImageLoader.load(holder.container.getContext(), !imageUrl.startsWith("http") ? (HostUtil.Ins().getCurVodHost() + imageUrl) : imageUrl, holder.posterView);
        }

        String score = vodMovie.getScore();
        // An empty score hides the label; a non-empty one, such as "8.5", is shown exactly as
        // given.
        if(!score.isEmpty()){
            holder.scoreView.setVisibility(View.VISIBLE);
            holder.scoreView.setText(score);
        }else{
        	holder.scoreView.setVisibility(View.GONE);
        }

        // Each badge shows only when its flag is true, and GONE means hidden badges take no space
        // beside the visible ones.
        holder.audioBadge.setVisibility(vodMovie.haveAudio() ? View.VISIBLE : View.GONE);
        holder.subtitleBadge.setVisibility(vodMovie.haveSubtitle() ? View.VISIBLE : View.GONE);
        holder.dolbyBadge.setVisibility(vodMovie.haveDolby() ? View.VISIBLE : View.GONE);
        String resolution = vodMovie.resolution();
        // The string "-1" means there is no resolution and hides the label; any other value is
        // shown as text.
        if (!resolution.equals("-1")) {
            holder.resolutionView.setVisibility(View.VISIBLE);
            holder.resolutionView.setText(resolution);
        } else {
            holder.resolutionView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
    
    public static final class MovieViewHolder extends Presenter.ViewHolder {
    	public ViewGroup container;
    	public ImageView posterView;
        public TextView titleView;
        public TextView scoreView;
        public TextView audioBadge;
        public TextView subtitleBadge;
        public TextView dolbyBadge;
        public TextView resolutionView;
        public ViewGroup infoContainer;

        public MovieViewHolder(View view, MovieCardPresenter presenter) {
            super(view);
            container = (ViewGroup) view;
            // Expected children are the poster, the score, an info group and a title group at
            // indexes 0 to 3; a different order makes these casts throw.
            posterView = (ImageView) container.getChildAt(0);
            scoreView = (TextView) container.getChildAt(1);
            infoContainer = (ViewGroup) container.getChildAt(2);
            ViewGroup titleContainer = (ViewGroup) container.getChildAt(3);

            // Inside the info group, the audio, subtitle, Dolby and resolution labels must be
            // children 0 to 3 in that order.
            audioBadge = (TextView) infoContainer.getChildAt(0);
            subtitleBadge = (TextView) infoContainer.getChildAt(1);
            dolbyBadge = (TextView) infoContainer.getChildAt(2);
            resolutionView = (TextView) infoContainer.getChildAt(3);

            titleView = (TextView) titleContainer.getChildAt(0);

            // Every card shares the presenter's single key listener.
            view.setOnKeyListener(presenter.keyListener);
        }
    }
    
    public static final class MovieKeyListener implements View.OnKeyListener {
    	public MovieCardPresenter presenter;
    	
    	public MovieKeyListener(MovieCardPresenter presenter) {
    		this.presenter = presenter;
    	}
    	
		@Override
        @SuppressLint("LongLogTag")
		public final boolean onKey(View view, int keyCode, KeyEvent event) {
			// Only key-down events with a live presenter are dispatched, so a release event never
			// reaches the listeners.
			if(event.getAction() == KeyEvent.ACTION_DOWN && presenter != null) {
                try {
                    ViewParent parent = view.getParent();
                    int position;
                    // The card's own position is used when it sits directly in the RecyclerView;
                    // otherwise the wrapper one level up supplies the position.
                    if (parent instanceof RecyclerView) {
                        position = ((RecyclerView) parent).getChildAdapterPosition(view);
                    } else {
                        RecyclerView recyclerView = (RecyclerView) parent.getParent();
                        position = recyclerView.getChildAdapterPosition((View) parent);
                    }
                    final int count = presenter.listeners.size();
                    for(int i=0; i < count; i++) {
                        presenter.listeners.get(i).onItemKeyCode(view, keyCode, event, position);
                    }
                } catch (Exception e) {
                    // The failure is printed and dispatch stops for this key, so listeners after
                    // the failing one miss the event.
                    e.printStackTrace();
                }
			}
			// False on every path, so the grid's own key handling still runs.
			return false;
		}
    }
}
