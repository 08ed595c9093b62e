package app.home;

import android.content.Context;

import com.kimi.tv.s702.R;

/**
 * The filter chips of the movies page's lean menu (area, language, year and type rows): the
 * VodKind items of KindMenuPresenter, laid out as chips in a row.
 */
public final class LeanKindPresenter extends KindMenuPresenter {
   public LeanKindPresenter(Context ctx) {
      super(ctx, R.layout.lean_kind_presenter_item);
   }
}
