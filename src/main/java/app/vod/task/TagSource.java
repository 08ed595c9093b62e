package app.vod.task;

import android.content.Context;

import com.linklib.utils.MLog;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.helpers.KindHelper;
import com.prinolix.utils.VodTagHelper;

import app.config.AppConfig;
import app.vod.VodQuery;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Refreshes the VOD catalogue from the server in the background: kinds and topics go through
 * VodTagHelper into the database and the cache files, then CacheUpdateAction completes the
 * emitter (when given) and announces action.op.home.cache.updated. A failure goes to the emitter.
 */
public final class TagSource {
    private static final String TAG = "TagSource";
    private static TagSource instance;

    public static synchronized TagSource getInstance() {
        if (instance == null) instance = new TagSource();
        return instance;
    }

    /**
     * A VOD query with the defaults of the single query method.
     */
    public VodQuery newQuery() {
        VodQuery query = new VodQuery();
        query.reset();
        query.method = "1-1-33";
        return query;
    }

    public void updateKinds(Context context, ObservableEmitter emitter) {
        VodTagHelper.getInstance().scanKinds(AppConfig.current(), context, newQuery(), true)
                .subscribeOn(Schedulers.io())
                .subscribe(ok -> KindHelper.Ins().init(context), new EmitterCallback(emitter, 0),
                        new CacheUpdateAction(this, 0, emitter, context));
    }

    public void updateTopics(Context context, ObservableEmitter emitter) {
        VodTagHelper.getInstance().getTopics(context, newQuery())
                .subscribeOn(Schedulers.io())
                .subscribe(topics -> {
                    MLog.d(TAG, topics.size() + " topics");
                    if (!topics.isEmpty()) {
                        VodTagDBMgr.Ins().deleteVodTopicDatas();
                        VodTagDBMgr.Ins().insertVodTopics(topics);
                    }
                    // getTopics emits its one list without completing
                    new CacheUpdateAction(this, 0, emitter, context).run();
                }, new EmitterCallback(emitter, 0));
    }
}
