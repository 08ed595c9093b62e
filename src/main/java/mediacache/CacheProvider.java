package mediacache;

import android.content.Context;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The media disk cache of accelerated playback: one SimpleCache of at most 256 MB in the cache
 * directory.
 */
public final class CacheProvider {
    private static Cache cache;

    public static synchronized Cache get(Context context) {
        if (cache == null) {
            cache = new SimpleCache(new File(context.getCacheDir(), "playback"),
                    new LeastRecentlyUsedCacheEvictor(256L * 1024 * 1024), new StandaloneDatabaseProvider(context));
        }
        return cache;
    }
}
