/*
 * Listens for the home cache-updated broadcast and refreshes the owner's selected row. The flag
 * passed in is true only while CacheStorage reports the cache as not loaded.
 */
package app.home2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.vod.task.CacheStorage;

public final class CacheUpdatedReceiver extends BroadcastReceiver {
    public final HomePageEx owner;

    public CacheUpdatedReceiver(HomePageEx owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action, and a null intent, are ignored.
        if (intent != null && "action.op.home.cache.updated".equals(intent.getAction())) {
            HomePageEx.refreshSelectedRow(this.owner, !CacheStorage.isCacheLoaded(context));
        }
    }
}
