/*
 * Binds VodMovie data into poster cards for a Leanback list: title, poster image, score, feature
 * badges, resolution and episode progress. The card layout's child views are located by index.
 * Click and key events from each card are sent, together with the card's adapter position, to
 * every registered OnAdapterItemListener, following the same pattern as the kind rows but without
 * focus handling. MovieBridgeAdapter is an ItemBridgeAdapter that hands each newly created item
 * view to the presenter's shadow helper when one is set. The remaining fields hold focus-zoom,
 * dimmer, shadow and corner settings.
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

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.utils.AppMain;
import com.prinolix.db.datas.VodMovie;
import com.wang.avi.AVLoadingIndicatorView;

import app.vod.task.ImageLoader;

import java.util.ArrayList;

public final class MoviePresenter extends Presenter {
   /**
    * Registered adapter listeners, free of nulls and duplicates, that the click and key listeners
    * walk in insertion order.
    */
   public ArrayList listeners = new ArrayList<>();
   public LayoutInflater inflater;
   public int focusZoomFactor;
   public boolean useFocusDimmer;
   public MovieClickListener clickListener;
   public MovieKeyListener keyListener;
   public ItemBridgeAdapterShadowOverlayWrapper shadowOverlayWrapper;
   public ShadowOverlayHelper shadowOverlayHelper;
   /**
    * Reset before each key-down dispatch and returned by MovieKeyListener, so a listener that sets
    * it to true marks the key as consumed.
    */
   public boolean focusOut;
   public boolean initialized;
   public boolean shadowEnabled = true;
   public boolean roundedCornersEnabled = true;

   public MoviePresenter(Context ctx) {
      this.inflater = LayoutInflater.from(ctx);
      // Leanback's large focus-zoom constant. The constructor sets the dimmer flag to false
      // alongside it.
      this.focusZoomFactor = FocusHighlight.ZOOM_FACTOR_LARGE;
      this.useFocusDimmer = false;
      this.clickListener = new MovieClickListener(this);
      this.keyListener = new MovieKeyListener(this);
   }

   @Override
   public final void onBindViewHolder(ViewHolder vh, Object item) {
      MovieViewHolder holder = (MovieViewHolder) vh;
      VodMovie movie = (VodMovie) item;
      Context ctx = holder.view.getContext();
      holder.title.setText(movie.getTitle());
      String url = movie.getImg();
      // TextUtils.isEmpty also returns true for null, so a missing image URL falls through to the
      // default logo.
      if (!TextUtils.isEmpty(url)) {
         // Any URL starting with "http", which includes "https", is used as given. A relative path
         // such as "/img/a.jpg" becomes the current VOD host followed by "/img/a.jpg".
         if (!url.startsWith("http")) {
            url = HostUtil.Ins().getCurVodHost() + url;
         }
         ImageLoader.load(holder.view.getContext(), url, holder.poster);
      } else {
         holder.poster.setImageResource(R.drawable.vod_logo_default);
      }
      String score = movie.getScore();
      // An empty score hides the label with GONE, so it takes no space in the card instead of
      // showing a blank field.
      if (!score.isEmpty()) {
         holder.scoreText.setVisibility(View.VISIBLE);
         holder.scoreText.setText(score);
      } else {
         holder.scoreText.setVisibility(View.GONE);
      }
      holder.audioBadge.setVisibility(movie.haveAudio() ? View.VISIBLE : View.GONE);
      holder.subtitleBadge.setVisibility(movie.haveSubtitle() ? View.VISIBLE : View.GONE);
      holder.dolbyBadge.setVisibility(movie.haveDolby() ? View.VISIBLE : View.GONE);
      String resolution = movie.resolution();
      // resolution() returns the string "-1" when there is nothing to show, and that value hides
      // the label.
      if (!resolution.equals("-1")) {
         holder.resolutionText.setVisibility(View.VISIBLE);
         holder.resolutionText.setText(resolution);
      } else {
         holder.resolutionText.setVisibility(View.GONE);
      }
      // The short-drama badge needs both conditions: the movie is a short-form drama and
      // AppMain.isCN() is true.
      boolean isShort = movie.isShortFormDrama() && AppMain.isCN();
      holder.shortDramaBadge.setVisibility(isShort ? View.VISIBLE : View.GONE);
      int total = movie.getVideoTotal();
      // Only series with more than one video show an episode line, so totals of 0 or 1 hide it.
      // With total 40 and num 12, gxz_fmt is formatted with 12. With num 40 or more, ywj is
      // formatted with 40.
      if (total > 1) {
         int num = movie.getVideoNum();
         String episodeText;
         if (num < total) {
            episodeText = ctx.getString(R.string.gxz_fmt, num);
         } else {
            episodeText = ctx.getString(R.string.ywj, total);
         }
         holder.episodeText.setText(episodeText);
         holder.episodeText.setVisibility(View.VISIBLE);
      } else {
         holder.episodeText.setVisibility(View.GONE);
      }
   }

   @Override
   public final ViewHolder onCreateViewHolder(ViewGroup parent) {
      // Inflated with attachToRoot false because the RecyclerView adds the view itself.
      return new MovieViewHolder(this.inflater.inflate(R.layout.movies_page_video_item_layout, parent, false), this);
   }

   public void addListener(OnAdapterItemListener listener) {
      if (listener != null) {
         if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
         }
      }
   }

   public void delListener(OnAdapterItemListener listener) {
      if (listener != null) {
         this.listeners.remove(listener);
      }
   }

   @Override
   public final void onUnbindViewHolder(ViewHolder vh) {
   }

   /**
    * Caches the card's child views so binding does not have to look them up again.
    */
   public static final class MovieViewHolder extends ViewHolder {
      public ImageView poster;
      public TextView scoreText;
      public View audioBadge;
      public View subtitleBadge;
      public View dolbyBadge;
      public TextView resolutionText;
      public View shortDramaBadge;
      public TextView episodeText;
      public TextView title;

      /**
       * Children are found by index, so the layout's child order must stay fixed: 0 poster, 1
       * score, 2 a tag row of five badges and labels, 3 a text row with the episode line then the
       * title, and 4 a loading indicator. Reordering the layout breaks the casts here.
       */
      public MovieViewHolder(View entry, MoviePresenter presenter) {
         super(entry);
         // Uses the presenter's shared listener instances. Unlike the kind rows, no tag is set and
         // no focus listener is attached.
         entry.setOnClickListener(presenter.clickListener);
         entry.setOnKeyListener(presenter.keyListener);

         ViewGroup rootView = (ViewGroup) entry;

         this.poster = (ImageView) rootView.getChildAt(0);
         this.scoreText = (TextView) rootView.getChildAt(1);

         ViewGroup tagLayout = (ViewGroup) rootView.getChildAt(2);
         this.audioBadge = tagLayout.getChildAt(0);
         this.subtitleBadge = tagLayout.getChildAt(1);
         this.dolbyBadge = tagLayout.getChildAt(2);
         this.resolutionText = (TextView) tagLayout.getChildAt(3);
         this.shortDramaBadge = tagLayout.getChildAt(4);

         ViewGroup textLayout = (ViewGroup) rootView.getChildAt(3);
         this.episodeText = (TextView) textLayout.getChildAt(0);
         this.title = (TextView) textLayout.getChildAt(1);

         AVLoadingIndicatorView loading = (AVLoadingIndicatorView) rootView.getChildAt(4);
      }
   }

   public static final class MovieClickListener implements View.OnClickListener {
      public MoviePresenter presenter;

      public MovieClickListener(MoviePresenter presenter) {
         this.presenter = presenter;
      }

      @Override
      public final void onClick(View view) {
         if (this.presenter == null) return;

         try {
            // Gets the card's adapter position from the parent RecyclerView. Any exception,
            // including a failed cast or a throwing listener, is swallowed and ends the dispatch.
            RecyclerView recyclerView = (RecyclerView) view.getParent();
            int position = recyclerView.getChildAdapterPosition(view);
            int count = this.presenter.listeners.size();
            for (int i = 0; i < count; i++) {
               OnAdapterItemListener listener = (OnAdapterItemListener) this.presenter.listeners.get(i);
               listener.onItemClick(view, position);
            }
         } catch (Exception e) {
         }
      }
   }

   public static final class MovieBridgeAdapter extends ItemBridgeAdapter {
      /**
       * Kept so onCreate can reach the presenter's shadow helper, which may still be null.
       */
      public MoviePresenter presenter;

      public MovieBridgeAdapter(MoviePresenter presenter) {
         this.presenter = presenter;
      }

      /**
       * When a shadow helper is set, this passes the row's itemView to it. The other callbacks
       * do nothing.
       */
      @Override
      protected final void onCreate(ItemBridgeAdapter.ViewHolder vh) {
         if (this.presenter == null) return;
         if (this.presenter.shadowOverlayHelper == null) return;
         this.presenter.shadowOverlayHelper.onViewCreated(vh.itemView);
      }

      @Override
      protected final void onAttachedToWindow(ItemBridgeAdapter.ViewHolder vh) {
      }

      @Override
      protected final void onBind(ItemBridgeAdapter.ViewHolder vh) {
      }

      @Override
      protected final void onUnbind(ItemBridgeAdapter.ViewHolder vh) {
      }
   }

   public static final class MovieKeyListener implements View.OnKeyListener {
      public MoviePresenter presenter;

      public MovieKeyListener(MoviePresenter presenter) {
         this.presenter = presenter;
      }

      @Override
      public final boolean onKey(View view, int code, KeyEvent event) {
         if (this.presenter == null) return false;
         // Only key-down events reach the listeners. Every other action returns false and is left
         // unconsumed.
         if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

         try {
            RecyclerView recyclerView = (RecyclerView) view.getParent();
            int position = recyclerView.getChildAdapterPosition(view);
            int count = this.presenter.listeners.size();
            // Cleared before the loop so the return value reflects only this key event.
            this.presenter.focusOut = false;
            for (int i = 0; i < count; i++) {
               OnAdapterItemListener listener = (OnAdapterItemListener) this.presenter.listeners.get(i);
               listener.onItemKeyCode(view, code, event, position);
            }
            return this.presenter.focusOut;
         } catch (Exception e) {
            // An exception ends the dispatch and reports the key as unhandled.
            return false;
         }
      }
   }
}
