package app.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.f0_2;
import androidx.leanback.widget.o0_2;
import androidx.leanback.widget.r_2;
import androidx.leanback.widget.s_2;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.utils.AppMain;
import com.prinolix.db.datas.VodMovie;
import com.wang.avi.AVLoadingIndicatorView;

import app.vod.task.ImageLoader;

import java.util.ArrayList;

public final class MoviePresenter extends f0_2 {
   public ArrayList lis = new ArrayList<>();
   public LayoutInflater inflater;
   public int spanCount;
   public boolean compact;
   public MovieClickListener clickListener;
   public MovieKeyListener keyListener;
   public s_2 mainPresenter;
   public o0_2 attachListener;
   public boolean keyHandled;
   public boolean pending;
   public boolean enabled = true;
   public boolean animate = true;

   public MoviePresenter(Context ctx) {
      this.inflater = LayoutInflater.from(ctx);
      this.spanCount = 3;
      this.compact = false;
      this.clickListener = new MovieClickListener(this);
      this.keyListener = new MovieKeyListener(this);
   }

   @Override
   public final void c(a_2 vh, Object item) {
      MovieViewHolder holder = (MovieViewHolder) vh;
      VodMovie movie = (VodMovie) item;
      Context ctx = holder.a.getContext();
      TextView title = holder.title;
      title.setText(movie.getTitle());
      String url = movie.getImg();
      if (!TextUtils.isEmpty(url)) {
         // Paths without an "http" prefix are treated as relative and joined to the current VOD
         // host. Because of the prefix test, "https" URLs are also used as they are.
         if (!url.startsWith("http")) {
            HostUtil hostUtil = HostUtil.Ins();
            String host = hostUtil.getCurVodHost();
            url = host + url;
         }
         ImageLoader.load(holder.a.getContext(), url, holder.poster);
      } else {
         // Items with no image get the default logo, so a recycled row never keeps an old poster.
         holder.poster.setImageResource(R.drawable.vod_logo_default);
      }
      String score = movie.getScore();
      // An empty score hides the label instead of showing a blank badge.
      if (!score.isEmpty()) {
         holder.scoreText.setVisibility(View.VISIBLE);
         TextView scoreText = holder.scoreText;
         scoreText.setText(score);
      } else {
         holder.scoreText.setVisibility(View.GONE);
      }
      View audio = holder.audioBadge;
      audio.setVisibility(movie.haveAudio() ? View.VISIBLE : View.GONE);
      View sub = holder.subtitleBadge;
      sub.setVisibility(movie.haveSubtitle() ? View.VISIBLE : View.GONE);
      View dolby = holder.dolbyBadge;
      dolby.setVisibility(movie.haveDolby() ? View.VISIBLE : View.GONE);
      String res = movie.resolution();
      // resolution() returns "-1" when there is none, and the label is then hidden.
      if (!res.equals("-1")) {
         holder.resolutionText.setVisibility(View.VISIBLE);
         TextView resolutionText = holder.resolutionText;
         resolutionText.setText(res);
      } else {
         holder.resolutionText.setVisibility(View.GONE);
      }
      // The short-drama badge needs both the item flag and AppMain.isCN().
      boolean isShort = movie.isShortFormDrama() && AppMain.isCN();
      View shortBadge = holder.shortDramaBadge;
      shortBadge.setVisibility(isShort ? View.VISIBLE : View.GONE);
      int total = movie.getVideoTotal();
      // Episode text appears only for items with more than one video. If fewer are out than the
      // total, gxz_fmt shows the count out so far. Otherwise ywj shows the total. For example,
      // total 10 and num 4 gives gxz_fmt with 4, while num 10 gives ywj with 10.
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
   public final a_2 d(ViewGroup parent) {
      return new MovieViewHolder(this.inflater.inflate(R.layout.movies_page_video_item_layout, parent, false), this);
   }

   public void addListener(OnAdapterItemListener listener) {
      if (listener != null) {
         if (!this.lis.contains(listener)) {
            this.lis.add(listener);
         }
      }
   }

   public void delListener(OnAdapterItemListener listener) {
      if (listener != null) {
         this.lis.remove(listener);
      }
   }

   @Override
   public final void e(a_2 vh) {
   }

   public static final class MovieViewHolder extends a_2 {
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
       * Children are found by index, so the layout must keep this order. The root holds poster,
       * score, tag group, text group and loading view. The tag group holds audio, subtitle, Dolby,
       * resolution and short-drama badges. The text group holds episode text, then title.
       */
      public MovieViewHolder(View entry, MoviePresenter parent) {
         super(entry);
         entry.setOnClickListener(parent.clickListener);
         entry.setOnKeyListener(parent.keyListener);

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

      public MovieClickListener(MoviePresenter p) {
         this.presenter = p;
      }

      @Override
      public final void onClick(View view) {
         if (this.presenter == null) return;

         try {
            RecyclerView rv = (RecyclerView) view.getParent();
            int pos = rv.getChildAdapterPosition(view);
            int count = this.presenter.lis.size();
            for (int i = 0; i < count; i++) {
               OnAdapterItemListener l = (OnAdapterItemListener) this.presenter.lis.get(i);
               l.onItemClick(view, pos);
            }
         } catch (Exception e) {
         }
      }
   }

   public static final class MovieAttachListener extends r_2 {
      public MoviePresenter presenter;

      public MovieAttachListener(MoviePresenter p) {
         this.presenter = p;
      }

      /**
       * When an attach listener is set, this passes the row's itemView to it. The other callbacks
       * do nothing.
       */
      @Override
      public final void x(r_2.c_2 vh) {
         if (this.presenter == null) return;
         if (this.presenter.attachListener == null) return;
         o0_2 l = this.presenter.attachListener;
         View view = vh.itemView;
         l.a(view);
      }

      @Override
      public final void v(r_2.c_2 vh) {
      }

      @Override
      public final void w(r_2.c_2 vh) {
      }

      @Override
      public final void y(r_2.c_2 vh) {
      }
   }

   public static final class MovieKeyListener implements View.OnKeyListener {
      public MoviePresenter presenter;

      public MovieKeyListener(MoviePresenter p) {
         this.presenter = p;
      }

      @Override
      public final boolean onKey(View view, int code, KeyEvent event) {
         if (this.presenter == null) return false;
         // Key-up and other actions are not passed to listeners and are never consumed here.
         if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

         try {
            RecyclerView rv = (RecyclerView) view.getParent();
            int pos = rv.getChildAdapterPosition(view);
            int count = this.presenter.lis.size();
            // Reset before each key dispatch. A listener may set it to true to consume the key,
            // and its final value becomes the onKey result.
            this.presenter.keyHandled = false;
            for (int i = 0; i < count; i++) {
               OnAdapterItemListener l = (OnAdapterItemListener) this.presenter.lis.get(i);
               l.onItemKeyCode(view, code, event, pos);
            }
            return this.presenter.keyHandled;
         } catch (Exception e) {
            return false;
         }
      }
   }
}
