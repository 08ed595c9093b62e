package app.vod.task;

import android.content.Context;
import android.text.TextUtils;

import com.kimi.tv.s702.R;
import com.linklib.utils.MLog;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodTopic;
import com.prinolix.helpers.KindHelper;
import com.prinolix.utils.VodTagHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.config.AppConfig;
import app.vod.VodQuery;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Refreshes the VOD catalogue from the server in the background: kinds, topics, the topics'
 * titles and each top kind's rows (recommended, new releases, latest updates: MovieLoadTask) go
 * through VodTagHelper into the database and the cache files, then CacheUpdateAction completes
 * the emitter (when given) and announces action.op.home.cache.updated. A failure goes to the
 * emitter.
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
        VodQuery query = newQuery();
        VodTagHelper helper = VodTagHelper.getInstance();
        // getTopics and getTopicMovies emit their one list without completing
        helper.getTopics(context, query).take(1)
                .flatMap(topics -> {
                    saveTopics(topics, query);
                    return helper.getTopicMovies(context, query).take(1);
                })
                .map(TagSource::saveTopicMovies)
                .concatMap(ok -> loadKindRows(context))
                .subscribeOn(Schedulers.io())
                .subscribe(ok -> { }, new EmitterCallback(emitter, 0), new CacheUpdateAction(this, 0, emitter, context));
    }

    /**
     * Keeps the topics that name the kinds they belong to (remarks) and adds their ids to query,
     * whose topic titles are asked next. The table is emptied even when no topic is kept.
     */
    static void saveTopics(List<VodTopic> topics, VodQuery query) {
        List<VodTopic> kept = new ArrayList<>(topics.size());
        for (VodTopic topic : topics) {
            if (!TextUtils.isEmpty(topic.getTopicReMarks())) {
                kept.add(topic);
                query.addTopicId(topic.getTopicId());
            }
        }
        MLog.d(TAG, kept.size() + " topics");
        VodTagDBMgr db = VodTagDBMgr.Ins();
        db.deleteVodTopicDatas();
        if (!kept.isEmpty()) db.insertVodTopics(kept);
    }

    /**
     * Replaces the titles of each topic key found among movies.
     */
    static Boolean saveTopicMovies(List<VodMovie> movies) {
        VodTagDBMgr db = VodTagDBMgr.Ins();
        Set<String> keys = new HashSet<>();
        for (VodMovie movie : movies) {
            if (keys.add(movie.getQueryKey())) db.clearMoviesDatas(movie.getQueryKey());
        }
        db.insertMovies(movies);
        return Boolean.TRUE;
    }

    /**
     * One MovieLoadTask per top kind and row; a row the server can't answer is left as it was.
     */
    Observable<Object> loadKindRows(Context context) {
        String[] rows = {context.getString(R.string.topic_ser_recommend), context.getString(R.string.home_topic_ser_new_releases),
                context.getString(R.string.home_topic_ser_latest_updates)};
        List<Observable<Object>> loads = new ArrayList<>();
        for (VodKind kind : KindHelper.Ins().getPKinds()) {
            for (String row : rows) {
                loads.add(Observable.create(new MovieLoadTask(this, null, 0, kind.getName(), row,
                        new String[]{kind.getJsonFieldName()}, new String[]{kind.getJsonFieldValue()}, context))
                        .onErrorReturnItem(Boolean.FALSE));
            }
        }
        return Observable.concat(loads);
    }
}
