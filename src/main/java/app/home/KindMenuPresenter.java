package app.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.datas.VodKind;

import java.util.ArrayList;

/**
 * The second-level kinds of the movies page, one text item each, made like FirstKindPresenter: the
 * item's VodKind sits in the R.id.vh_data tag and its status picks the colour (0 chosen, any other
 * value not chosen; a focused item shows the focus colour). Listeners get clicks, focus gains as
 * selections and key presses; a listener sets focusOut to consume the key.
 */
public class KindMenuPresenter extends Presenter {
   public ArrayList listeners = new ArrayList<>();
   public LayoutInflater inflater;
   public int layoutId;
   public ItemEvents events;
   public ColorStateList chosenColor;
   public ColorStateList normalColor;
   public boolean focusOut;

   public KindMenuPresenter(Context ctx) {
      this(ctx, R.layout.kind_menu_presenter_item);
   }

   public KindMenuPresenter(Context ctx, int layoutId) {
      this.inflater = LayoutInflater.from(ctx);
      this.layoutId = layoutId;
      this.events = new ItemEvents(this);
      this.chosenColor = ColorStateList.valueOf(ctx.getResources().getColor(R.color.movies_page_kind_item_f_text_color));
      this.normalColor = ContextCompat.getColorStateList(ctx, R.color.lean_item_text_selector_color_none);
   }

   @Override
   public final ViewHolder onCreateViewHolder(ViewGroup parent) {
      return new ItemHolder(this.inflater.inflate(this.layoutId, parent, false), this);
   }

   @Override
   public final void onBindViewHolder(ViewHolder vh, Object item) {
      VodKind kind = (VodKind) item;
      vh.view.setTag(R.id.vh_data, kind);
      ((TextView) vh.view).setText(kind.getUiName());
      ((ItemHolder) vh).applyStatus(kind.getStatus(), this);
   }

   @Override
   public final void onUnbindViewHolder(ViewHolder vh) {
   }

   public void addListener(OnAdapterItemListener listener) {
      if (listener != null && !this.listeners.contains(listener)) {
         this.listeners.add(listener);
      }
   }

   public static final class ItemHolder extends ViewHolder {
      public ItemHolder(View entry, KindMenuPresenter presenter) {
         super(entry);
         // The holder is the view's tag; the kind is its R.id.vh_data tag.
         entry.setTag(this);
         entry.setOnClickListener(presenter.events);
         entry.setOnKeyListener(presenter.events);
         entry.setOnFocusChangeListener(presenter.events);
      }

      public final void applyStatus(int status, KindMenuPresenter presenter) {
         ((TextView) this.view).setTextColor(status == 0 ? presenter.chosenColor : presenter.normalColor);
      }
   }

   /**
    * Passes the item events on to the listeners, with the item's position in its RecyclerView.
    */
   public static final class ItemEvents implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
      public final KindMenuPresenter presenter;

      public ItemEvents(KindMenuPresenter presenter) {
         this.presenter = presenter;
      }

      private int position(View v) {
         return ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
      }

      @Override
      public void onClick(View v) {
         int pos = position(v);
         for (int i = 0; i < presenter.listeners.size(); i++) {
            ((OnAdapterItemListener) presenter.listeners.get(i)).onItemClick(v, pos);
         }
      }

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
         if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
         int pos = position(v);
         presenter.focusOut = false;
         for (int i = 0; i < presenter.listeners.size(); i++) {
            ((OnAdapterItemListener) presenter.listeners.get(i)).onItemKeyCode(v, keyCode, event, pos);
         }
         return presenter.focusOut;
      }

      @Override
      public void onFocusChange(View v, boolean focus) {
         if (focus) {
            int pos = position(v);
            for (int i = 0; i < presenter.listeners.size(); i++) {
               ((OnAdapterItemListener) presenter.listeners.get(i)).onItemSelected(v, pos);
            }
         }
         VodKind kind = (VodKind) v.getTag(R.id.vh_data);
         if (kind != null) {
            // A focused item shows the focus colour; a left one its own status again.
            ((ItemHolder) v.getTag()).applyStatus(focus ? 2 : kind.getStatus(), presenter);
         }
      }
   }
}
