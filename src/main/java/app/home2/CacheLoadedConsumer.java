/*
 * Runs when the cache load finishes with a Boolean result. It hides the owner's spinner and
 * container if they exist, refreshes the selected row only when the result is true, and always
 * posts FlagSetRunnable.ONE after three seconds.
 */
package app.home2;

import android.os.Handler;
import android.view.View;

import io.reactivex.rxjava3.functions.Consumer;

public final class CacheLoadedConsumer implements Consumer {
    public final HomePageEx owner;

    public CacheLoadedConsumer(HomePageEx owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void accept(Object result) {
        Boolean loaded = (Boolean) result;
        if (this.owner.loadingContainer != null) {
            this.owner.loadingRing.stopAnim();
            this.owner.loadingContainer.setVisibility(View.GONE);
        }
        // A null result would throw here on unboxing, so the stream must emit a real Boolean.
        if (loaded) {
            this.owner.loadedRecommendations = true;
            HomePageEx.refreshSelectedRow(this.owner, true);
        }
        new Handler().postDelayed(FlagSetRunnable.ONE, 3000);
    }
}
