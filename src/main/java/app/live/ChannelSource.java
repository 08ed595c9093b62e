package app.live;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;

import app.vod.task.CacheStorage;
import app.config.AppConfig;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Emits one Boolean, true only when LiveHelper.chalTotal is positive after loading, then
 * completes.
 */
public final class ChannelSource implements ObservableOnSubscribe<Boolean> {
    public final LiveHelper repository = LiveHelper.SingletonHolder.instance;
    public final Context context;

    public ChannelSource(Context context) {
        this.context = context;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        boolean networkConnected = CacheStorage.isNetworkConnected(context);
        String cached = null;
        boolean loadedFromCache = false;
        // 先尝试从本地缓存加载频道
        if (LiveHelper.chalTotal <= 0) {
            synchronized (CacheStorage.class) {
                if (context == null) {
                    cached = null;
                } else {
                    cached = CacheStorage.readText(CacheStorage.getFile(context, "live.json"));
                }
            }
            if (!TextUtils.isEmpty(cached) && this.repository.loadChannels(this.context, cached)) {
                loadedFromCache = true;
            }
        }
        // Reached with no channels when the cache was empty or failed to load. A successful
        // online load is cached only with a connection. Channels loaded before this call skip both
        // loads.
        if (LiveHelper.chalTotal <= 0) {
            // 没有频道时直接加载在线数据
            String json = AppConfig.getInstance().getConfig("1-1-4");
            if (!TextUtils.isEmpty(json) && this.repository.loadChannels(this.context, json) && networkConnected) {
                CacheStorage.saveChannels(this.context, json);
            }
        } else if (loadedFromCache) {
            // 缓存加载成功后在后台刷新在线数据
            Objects.requireNonNull(repository);
            // The task saves the server's list only with a connection.
            AppConfig.getInstance().execute(new ChannelLoadTask(repository, context, networkConnected));
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(LiveHelper.chalTotal <= 0 ? false : true);
            emitter.onComplete();
        }
    }
}
