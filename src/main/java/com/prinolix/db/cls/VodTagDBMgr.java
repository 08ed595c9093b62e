package com.prinolix.db.cls;

import android.content.Context;

import com.models.live.datas.EpgObj;
import com.models.vod.db.gens.VODPlayUrlDao;
import com.models.vod.db.gens.VodKindDao;
import com.models.vod.db.gens.VodMovieDao;
import com.models.vod.db.gens.VodSubDao;
import com.models.vod.db.gens.VodTopicDao;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodSub;
import com.prinolix.db.datas.VodTopic;
import com.utils.AppMain;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import app.util.BitmapUtils;
import app.vod.VodQuery;
import data.db.DaoMaster;
import data.db.DaoSession;

/**
 * The VOD database, in two greenDAO files of the same schema: the data database (daoSession)
 * holds the catalogue from the server (kinds, listed titles, topics, episode URLs, subtitles, live
 * programme guide and catch-up list) and is wiped at every start; the user database (userSession)
 * keeps what the user made: episode progress, and the favourite and history titles, which are
 * VOD_MOVIE rows under the favourite and history query keys (VodQuery.favoriteQuery and
 * historyQuery). All queries bind their values as parameters.
 */
public final class VodTagDBMgr {
    private static VodTagDBMgr ins;

    public final Context context;
    public final DaoSession daoSession;
    public final DaoSession userSession;

    private VodTagDBMgr(Context context) {
        this.context = context;
        daoSession = new DaoMaster(new DaoMaster.UpgradingHelper(context, "vod_data.db").getWritableDatabase()).newSession();
        userSession = new DaoMaster(new DaoMaster.UpgradingHelper(context, "vod_user.db").getWritableDatabase()).newSession();
    }

    /**
     * The manager of the running application; a new application (context) opens its own files.
     */
    public static synchronized VodTagDBMgr Ins() {
        if (ins == null || ins.context != AppMain.ctx()) ins = new VodTagDBMgr(AppMain.ctx());
        return ins;
    }

    public static VodTagDBMgr getInstance() {
        return Ins();
    }

    /** The database that start-up wipes, for deleteAllForDB. */
    public Object getDataDB() {
        return daoSession;
    }

    /** Deletes every row of every table of the given session. */
    public void deleteAllForDB(Object db) {
        for (AbstractDao<?, ?> dao : ((DaoSession) db).getAllDaos()) {
            dao.deleteAll();
        }
    }

    // ---- titles

    public void clearMoviesDatas() {
        daoSession.vodMovieDao.deleteAll();
    }

    public void clearMoviesDatas(String queryKey) {
        daoSession.vodMovieDao.queryBuilder().where(VodMovieDao.Properties.QueryKey.eq(queryKey))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.vodMovieDao.detachAll();
    }

    /**
     * Stores titles; a title already stored under the same query key is replaced.
     */
    public void insertMovies(List<VodMovie> movies) {
        if (movies == null || movies.isEmpty()) return;
        long now = System.currentTimeMillis();
        for (VodMovie movie : movies) {
            if (movie.getInsertTs() == 0) movie.setInsertTs(now);
        }
        daoSession.vodMovieDao.insertOrReplaceInTx(movies);
    }

    /**
     * The titles stored under queryKey in insertion order; never null.
     */
    public List<VodMovie> queryMovies(String queryKey) {
        return queryMovies(queryKey, 0, 0);
    }

    /**
     * The titles stored under queryKey in insertion order, from offset; limit 0 means all of them.
     * Never null.
     */
    public List<VodMovie> queryMovies(String queryKey, int offset, int limit) {
        QueryBuilder<VodMovie> qb = daoSession.vodMovieDao.queryBuilder()
                .where(VodMovieDao.Properties.QueryKey.eq(queryKey)).orderAsc(VodMovieDao.Properties.Id);
        if (limit > 0) {
            qb.limit(limit).offset(offset);
        } else if (offset > 0) {
            qb.limit(Integer.MAX_VALUE).offset(offset);
        }
        return qb.list();
    }

    // ---- favourites and history (user database), newest first

    public String historyKey() {
        return new VodQuery().historyQuery(context);
    }

    public String favoriteKey() {
        return new VodQuery().favoriteQuery(context);
    }

    public List<VodMovie> queryHistoryMovies() {
        return userMovies(historyKey()).list();
    }

    public List<VodMovie> queryFavMovies() {
        return userMovies(favoriteKey()).list();
    }

    /** The history title with this id stored under key, or null. */
    public VodMovie queryHistoryMovie(String key, int vodId) {
        return queryUserMovie(key, vodId);
    }

    /** The favourite title with this id stored under key, or null. */
    public VodMovie queryFavMovie(String key, int vodId) {
        return queryUserMovie(key, vodId);
    }

    /**
     * The newest history titles opened from the kind kindName (VodMovie.addReMark), at most limit.
     */
    public List<VodMovie> queryHistoryMoviesReMarks(String kindName, int limit) {
        return userMovies(historyKey()).where(VodMovieDao.Properties.ReMarks.like("%" + kindName + "%"))
                .limit(limit).list();
    }

    /**
     * Stores a copy of the title as the newest history entry: a title already in the history is
     * replaced and moves to the top.
     */
    public void insertHistoryMovie(VodMovie movie) {
        insertUserMovie(movie, historyKey(), System.currentTimeMillis());
    }

    /**
     * Stores a copy of the title among the favourites, dated by its insertTs (now when unset): a
     * favourite title is replaced and moves to the top.
     */
    public void insertFavMovie(VodMovie movie) {
        insertUserMovie(movie, favoriteKey(), movie.getInsertTs() != 0 ? movie.getInsertTs() : System.currentTimeMillis());
    }

    /**
     * Writes the title's fields over its stored favourite; a title that is no favourite stays one
     * that is none.
     */
    public void updateFavMovies(VodMovie movie) {
        String key = favoriteKey();
        VodMovie stored = queryUserMovie(key, movie.getVodId());
        if (stored == null) return;
        VodMovie copy = (VodMovie) BitmapUtils.copy(movie);
        copy.setId(stored.getId());
        copy.setQueryKey(key);
        userSession.vodMovieDao.update(copy);
    }

    public void deleteFavMovie(int vodId) {
        deleteUserMovie(favoriteKey(), vodId);
    }

    public void deleteHistoryMovie(int vodId) {
        deleteUserMovie(historyKey(), vodId);
    }

    private QueryBuilder<VodMovie> userMovies(String key) {
        return userSession.vodMovieDao.queryBuilder().where(VodMovieDao.Properties.QueryKey.eq(key))
                .orderDesc(VodMovieDao.Properties.InsertTs, VodMovieDao.Properties.Id);
    }

    private VodMovie queryUserMovie(String key, int vodId) {
        List<VodMovie> movies = userMovies(key).where(VodMovieDao.Properties.VodId.eq(vodId)).limit(1).list();
        return movies.isEmpty() ? null : movies.get(0);
    }

    private void insertUserMovie(VodMovie movie, String key, long insertTs) {
        VodMovie copy = (VodMovie) BitmapUtils.copy(movie);
        copy.setId(null);
        copy.setQueryKey(key);
        copy.setInsertTs(insertTs);
        userSession.vodMovieDao.insertOrReplace(copy);
        userSession.vodMovieDao.detachAll();
    }

    private void deleteUserMovie(String key, int vodId) {
        userSession.vodMovieDao.queryBuilder().where(VodMovieDao.Properties.QueryKey.eq(key),
                VodMovieDao.Properties.VodId.eq(vodId)).buildDelete().executeDeleteWithoutDetachingEntities();
        userSession.vodMovieDao.detachAll();
    }

    // ---- topics

    public void deleteVodTopicDatas() {
        daoSession.vodTopicDao.deleteAll();
    }

    public void insertVodTopics(List<VodTopic> topics) {
        daoSession.vodTopicDao.insertOrReplaceInTx(topics);
    }

    /**
     * The topics whose remarks (a comma list of kind names) name kindName, in stored order.
     */
    public List<VodTopic> queryVodTopicsForReMarks(String kindName) {
        return daoSession.vodTopicDao.queryBuilder().where(VodTopicDao.Properties.TopicReMarks.like("%" + kindName + "%"))
                .orderAsc(VodTopicDao.Properties.Id).list();
    }

    // ---- kinds

    public List<VodKind> queryKinds() {
        return daoSession.vodKindDao.queryBuilder().orderAsc(VodKindDao.Properties.Sort).list();
    }

    public void clearKindDatas() {
        daoSession.vodKindDao.deleteAll();
    }

    /** Forgets the kind objects cached in the session, so the next query reads fresh rows. */
    public void clearKindCache() {
        daoSession.vodKindDao.detachAll();
    }

    public void insertKinds(List<VodKind> kinds) {
        daoSession.vodKindDao.insertOrReplaceInTx(kinds);
    }

    /** The kind with this type id, or null. */
    public VodKind queryKindForTypeId(String typeId) {
        List<VodKind> kinds = daoSession.vodKindDao.queryBuilder()
                .where(VodKindDao.Properties.TypeId.eq(typeId)).limit(1).list();
        return kinds.isEmpty() ? null : kinds.get(0);
    }

    // ---- episode URLs, progress and subtitles

    /**
     * The episode at position playPos of a title's episodes, in their order; null when there is
     * none.
     */
    public VODPlayUrl queryPlayUrl(int vodId, int playPos) {
        List<VODPlayUrl> urls = daoSession.vODPlayUrlDao.queryBuilder()
                .where(VODPlayUrlDao.Properties.VodId.eq(vodId)).orderAsc(VODPlayUrlDao.Properties.Order)
                .limit(1).offset(Math.max(0, playPos)).list();
        return urls.isEmpty() ? null : urls.get(0);
    }

    /** The progress kept in the user database for this episode, or null. */
    public VODPlayUrl queryCachePlayUrl(int vodId, String url) {
        List<VODPlayUrl> urls = userSession.vODPlayUrlDao.queryBuilder()
                .where(VODPlayUrlDao.Properties.VodId.eq(vodId), VODPlayUrlDao.Properties.Url.eq(url)).limit(1).list();
        return urls.isEmpty() ? null : urls.get(0);
    }

    /**
     * Keeps the episode's progress in the user database, replacing what was kept for the same
     * title and URL.
     */
    public void insertCachePlayUrl(VODPlayUrl url) {
        userSession.vODPlayUrlDao.insertOrReplace(new VODPlayUrl(null, url.getUrl(), url.getSubtitle(), url.getTitle(),
                url.getImgUrl(), url.getUrlIndex(), url.getPlayProgress(), url.getPlayTotalProgress(), url.getVodId(), url.getOrder()));
        userSession.vODPlayUrlDao.detachAll();
    }

    public void deleteCachePlayUrl(int vodId, String url) {
        userSession.vODPlayUrlDao.queryBuilder().where(VODPlayUrlDao.Properties.VodId.eq(vodId), VODPlayUrlDao.Properties.Url.eq(url))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        userSession.vODPlayUrlDao.detachAll();
    }

    /** Forgets the episode objects cached in the data session. */
    public void detachPlayUrls() {
        daoSession.vODPlayUrlDao.detachAll();
    }

    public void deletePlayUrls(int vodId) {
        daoSession.vODPlayUrlDao.queryBuilder().where(VODPlayUrlDao.Properties.VodId.eq(vodId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.vODPlayUrlDao.detachAll();
    }

    public void insertPlayUrls(List<VODPlayUrl> urls) {
        daoSession.vODPlayUrlDao.insertOrReplaceInTx(urls);
    }

    public void deleteVodTagSubs(int vodId) {
        daoSession.vodSubDao.queryBuilder().where(VodSubDao.Properties.VodId.eq(vodId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.vodSubDao.detachAll();
    }

    public void insertVodTagSubs(List<VodSub> subs) {
        daoSession.vodSubDao.insertInTx(subs);
    }

    /** The subtitle file of a title's episode (its order number) in a language, or null. */
    public VodSub queryVodTagSub(int vodId, int associatedNo, String lang) {
        List<VodSub> subs = daoSession.vodSubDao.queryBuilder().where(VodSubDao.Properties.VodId.eq(vodId),
                VodSubDao.Properties.AssociatedNo.eq(associatedNo), VodSubDao.Properties.Lang.eq(lang)).limit(1).list();
        return subs.isEmpty() ? null : subs.get(0);
    }

    // ---- live programme guide

    /** Stores programmes; a programme with the same start (id) is replaced. */
    public void saveEpgs(List<EpgObj> epgs) {
        daoSession.epgObjDao.insertOrReplaceInTx(epgs);
    }
}
