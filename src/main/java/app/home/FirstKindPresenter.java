/*
 * Shows each VodKind as a single TextView row in a Leanback list and forwards click, key and focus
 * events from those rows to registered OnAdapterItemListener objects. The constructor builds one
 * instance of each listener class, and every view holder attaches those same shared instances to
 * its item view. Each listener finds the row's adapter position through the parent RecyclerView
 * and then walks the presenter's listener list in order. Text color follows focus: gaining focus
 * recolors with status 2, and losing focus restores the color for the kind's own status, which it
 * reads back from the tag stored during binding.
 */
package app.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import java.util.ArrayList;

public final class FirstKindPresenter extends Presenter {
   /**
    * Registered adapter listeners. addListener keeps out nulls and duplicates, and every event
    * handler below walks this list in insertion order.
    */
   public ArrayList listeners = new ArrayList<>();
   public LayoutInflater inflater;
   public KindClickListener clickListener;
   public KindKeyListener keyListener;
   public KindFocusListener focusListener;
   public ColorStateList chosenColor;
   public ColorStateList selectorColor;
   /**
    * Shared flag for key handling. It is reset before each key-down dispatch and returned
    * afterwards, so a listener that sets it to true during onItemKeyCode marks the key as
    * consumed.
    */
   public boolean focusOut;

   public FirstKindPresenter(Context ctx) {
      Resources res = ctx.getResources();

      this.inflater = LayoutInflater.from(ctx);
      this.clickListener = new KindClickListener(this);
      this.keyListener = new KindKeyListener(this);
      this.focusListener = new KindFocusListener(this);
      // A single fixed color for every view state, unlike selectorColor, which is a state list and
      // can vary with the view's state.
      this.chosenColor = ColorStateList.valueOf(res.getColor(R.color.movies_page_kind_item_f_text_color));
      this.selectorColor = ContextCompat.getColorStateList(ctx, R.color.lean_item_text_selector_color_none);
   }

   @Override
   public final void onBindViewHolder(ViewHolder vh, Object item) {
      KindViewHolder holder = (KindViewHolder) vh;
      VodKind kind = (VodKind) item;

      // Keeps the bound kind under vh_data so KindFocusListener can read its status on later focus
      // changes. The untagged slot already holds the holder, set in KindViewHolder.
      holder.view.setTag(R.id.vh_data, kind);
      TextView textView = (TextView) holder.view;
      textView.setText(kind.getUiName());
      // Status 0 gets the chosen color. Every other status, including the focused value 2, gets
      // the selector color.
      holder.setStatusColor(kind.getStatus(), this);
   }

   @Override
   public final ViewHolder onCreateViewHolder(ViewGroup parent) {
      return new KindViewHolder(this.inflater.inflate(R.layout.first_list_presenter_item, parent, false), this);
   }

   @Override
   public final void onUnbindViewHolder(ViewHolder vh) {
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

   public static final class KindClickListener implements View.OnClickListener {
      public FirstKindPresenter presenter;

      public KindClickListener(FirstKindPresenter presenter) {
         this.presenter = presenter;
      }

      @Override
      public final void onClick(View view) {
         if (this.presenter == null) return;

         try {
            // If the parent is not a RecyclerView, the cast throws and the empty catch drops the
            // click. A listener that throws also stops the loop, so the listeners after it are
            // skipped.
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

   public static final class KindFocusListener implements View.OnFocusChangeListener {
      public FirstKindPresenter presenter;

      public KindFocusListener(FirstKindPresenter presenter) {
         this.presenter = presenter;
      }

      @Override
      public final void onFocusChange(View v, boolean focus) {
         if (this.presenter == null) return;

         try {
            // Selection is reported only when focus is gained, but the color below is updated on
            // both gain and loss.
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildAdapterPosition(v);
            if (focus) {
               int count = this.presenter.listeners.size();
               for (int i = 0; i < count; i++) {
                  OnAdapterItemListener listener = (OnAdapterItemListener) this.presenter.listeners.get(i);
                  listener.onItemSelected(v, position);
               }
            }

            // The holder comes from the plain tag and the kind from the vh_data tag. If either is
            // missing, for example before the first bind, no color change happens.
            KindViewHolder holder = (KindViewHolder) v.getTag();
            VodKind kind = (VodKind) v.getTag(R.id.vh_data);
            if (holder != null && kind != null) {
               int status;
               if (focus) {
                  status = 2;
               } else {
                  status = kind.getStatus();
               }
               holder.setStatusColor(status, this.presenter);
            }
         } catch (Exception e) {
         }
      }
   }

   public static final class KindKeyListener implements View.OnKeyListener {
      public FirstKindPresenter presenter;

      public KindKeyListener(FirstKindPresenter presenter) {
         this.presenter = presenter;
      }

      @Override
      public final boolean onKey(View view, int code, KeyEvent event) {
         if (this.presenter == null) return false;
         // Only key-down events are forwarded. Key-up and repeats of other actions return false,
         // so the view does not consume them.
         if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

         try {
            RecyclerView recyclerView = (RecyclerView) view.getParent();
            int position = recyclerView.getChildAdapterPosition(view);
            int count = this.presenter.listeners.size();
            // Cleared before the loop so a value left over from an earlier key cannot leak into
            // this event's result.
            this.presenter.focusOut = false;
            for (int i = 0; i < count; i++) {
               OnAdapterItemListener listener = (OnAdapterItemListener) this.presenter.listeners.get(i);
               listener.onItemKeyCode(view, code, event, position);
            }
            return this.presenter.focusOut;
         } catch (Exception e) {
            e.printStackTrace();
            return false;
         }
      }
   }

   public static final class KindViewHolder extends ViewHolder {
      public KindViewHolder(View entry, FirstKindPresenter presenter) {
         super(entry);
         // Stores the holder in the view's plain tag, which is where KindFocusListener looks it
         // up.
         entry.setTag(this);
         entry.setOnClickListener(presenter.clickListener);
         entry.setOnKeyListener(presenter.keyListener);
         entry.setOnFocusChangeListener(presenter.focusListener);
      }

      /**
       * Status 0 selects the fixed chosen color, and any other value selects the selector state
       * list, both taken from the presenter passed in.
       */
      public final void setStatusColor(int status, FirstKindPresenter presenter) {
         if (status == 0) {
            TextView textView = (TextView) this.view;
            textView.setTextColor(presenter.chosenColor);
         } else {
            TextView textView = (TextView) this.view;
            textView.setTextColor(presenter.selectorColor);
         }
      }
   }
}
