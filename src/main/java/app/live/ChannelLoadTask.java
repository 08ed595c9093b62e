/*
 * Fetches channel JSON from the config entry "1-1-4" and loads it into the given LiveHelper. Only
 * when that load succeeds does it optionally cache the JSON, restore the selected channel and
 * notify every registered listener.
 */
package app.live;

import android.content.Context;
import android.text.TextUtils;

import com.linklib.interfaces.OnActListener;

import java.util.Objects;

import app.vod.task.CacheStorage;
import app.config.AppConfig;

/**
 * 当频道列表加载完毕时 需要检查选中频道是否在列表中 同时回调所有接口 所以需要遍历接口*/
public final class ChannelLoadTask implements Runnable {
    public final LiveHelper repository;
    public final Context context;
    public final boolean refresh;

    public ChannelLoadTask(LiveHelper repository, Context context, boolean refresh) {
        this.repository = repository;
        this.context = context;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(repository);
        try {
            String json = AppConfig.getInstance().getConfig("1-1-4");
            if (!TextUtils.isEmpty(json)){
                // An empty entry or a failed load ends the task silently, leaving the cache and
                // the listeners untouched.
                if (repository.loadChannels(context, json)){
                    // ChannelSource sets this flag from network connectivity.
                    if (refresh){
                        CacheStorage.saveChannels(context,json);
                    }
                    repository.restoreSelection();
                    for (OnActListener listener : AppConfig.getInstance().listeners){
                        // Each listener's exception is swallowed so the remaining listeners are
                        // still called.
                        try {
                            listener.onGetDataOver();
                        }catch (Exception e){
                        }
                    }
                }
            }
        }catch (Exception e){
        }
    }
}
