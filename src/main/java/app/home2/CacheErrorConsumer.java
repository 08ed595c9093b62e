package app.home2;

import android.os.Handler;
import android.view.View;

/**
 * Hides the loading view if it exists and posts the failure flag task after 3 s. No row is
 * refreshed.
 */
public final class CacheErrorConsumer implements s6.c_2 {
    public final HomePageEx owner;

    public CacheErrorConsumer(HomePageEx owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void accept(Object o1) {
        Throwable t = (Throwable) o1;
        t.getMessage();
        if (this.owner.loadingContainer != null) {
            this.owner.loadingRing.i();
            this.owner.loadingContainer.setVisibility(View.GONE);
        }
        new Handler().postDelayed(FlagSetRunnable.FAILURE, 3000);
    }
}
