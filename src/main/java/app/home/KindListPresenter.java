package app.home;

import android.content.Context;

/**
 * The second-level kinds as a plain list: KindMenuPresenter's items, sharing its listener.
 */
public final class KindListPresenter extends KindMenuPresenter {
   public KindListPresenter(Context ctx) {
      super(ctx);
   }
}
