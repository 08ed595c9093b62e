package app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.kimi.tv.s702.R;

/**
 * The rows of the movies page's lean (filter) menu: each item is an ObjectAdapter of VodKinds,
 * shown in a horizontal grid with the adapter's own presenter.
 */
public final class LeanMenuPresenter extends Presenter {
   public LayoutInflater inflater;

   public LeanMenuPresenter(Context ctx) {
      this.inflater = LayoutInflater.from(ctx);
   }

   @Override
   public final ViewHolder onCreateViewHolder(ViewGroup parent) {
      return new RowHolder(this.inflater.inflate(R.layout.lean_menu_presenter_item, parent, false));
   }

   @Override
   public final void onBindViewHolder(ViewHolder vh, Object item) {
      ((RowHolder) vh).kindList.setAdapter(new ItemBridgeAdapter((ObjectAdapter) item));
   }

   @Override
   public final void onUnbindViewHolder(ViewHolder vh) {
      ((RowHolder) vh).kindList.setAdapter(null);
   }

   public static final class RowHolder extends ViewHolder {
      public HorizontalGridView kindList;

      public RowHolder(View row) {
         super(row);
         this.kindList = (HorizontalGridView) row;
      }
   }
}
