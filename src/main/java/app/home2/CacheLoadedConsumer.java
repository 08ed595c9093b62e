package app.home2;

import android.os.Handler;
import android.view.View;

/**
 * Hides the loading view if it exists. Only a true result refreshes the selected row. The success
 * flag task runs 3 s later in either case.
 */
public final class CacheLoadedConsumer implements s6.c_2 {
    public final HomePageEx owner;

    public CacheLoadedConsumer(HomePageEx owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void accept(Object o1) {
        Boolean loaded = (Boolean) o1;
        if (this.owner.loadingContainer != null) {
            this.owner.loadingRing.i();
            this.owner.loadingContainer.setVisibility(View.GONE);
        }
        if (loaded) {
            this.owner.loadedRecommendations = true;
            HomePageEx.refreshSelectedRow(this.owner, true);
        }
        new Handler().postDelayed(FlagSetRunnable.SUCCESS, 3000);
    }
}
