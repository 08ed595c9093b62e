/*
 * Runs when loading cached home data fails. If the owner page's loading container exists, it stops
 * the spinner and hides the container, then posts FlagSetRunnable.ZERO on this thread's looper
 * after three seconds.
 */
package app.home2;

import android.os.Handler;
import android.view.View;

import io.reactivex.rxjava3.functions.Consumer;

public final class CacheErrorConsumer implements Consumer {
    public final HomePageEx owner;

    public CacheErrorConsumer(HomePageEx owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void accept(Object error) {
        if (this.owner.loadingContainer != null) {
            this.owner.loadingRing.stopAnim();
            this.owner.loadingContainer.setVisibility(View.GONE);
        }
        new Handler().postDelayed(FlagSetRunnable.ZERO, 3000);
    }
}
