package com.prinolix.db.cls;

import android.content.Context;

import com.models.vod.db.gens.VODPlayUrlDao;
import com.models.vod.db.gens.VodKindDao;
import com.models.vod.db.gens.VodMovieDao;
import com.models.vod.db.gens.VodSubDao;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodSub;
import com.prinolix.db.datas.VodTopic;
import com.utils.AppMain;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

import data.db.DaoMaster;
import data.db.DaoSession;

/**
 * The VOD database, in two greenDAO files of the same schema: the data database holds the
 * catalogue from the server (kinds, listed titles, topics, episode URLs, subtitles) and is wiped
 * at every start; the user database keeps what the user made (episode progress, favourites,
 * history). All queries bind their values as parameters.
 */
public final class VodTagDBMgr {
    private static VodTagDBMgr ins;

    public final DaoSession dataSession;
    public final DaoSession userSession;

    private VodTagDBMgr(Context context) {
        dataSession = new DaoMaster(new DaoMaster.UpgradingHelper(context, "vod_data.db").getWritableDatabase()).newSession();
        userSession = new DaoMaster(new DaoMaster.UpgradingHelper(context, "vod_user.db").getWritableDatabase()).newSession();
    }

    public static synchronized VodTagDBMgr Ins() {
        if (ins == null) ins = new VodTagDBMgr(AppMain.ctx());
        return ins;
    }

    /** The database that start-up wipes, for deleteAllForDB. */
    public Object getDataDB() {
        return dataSession;
    }

    /** Deletes every row of every table of the given session. */
    public void deleteAllForDB(Object db) {
        for (AbstractDao<?, ?> dao : ((DaoSession) db).getAllDaos()) {
            dao.deleteAll();
        }
    }

    // ---- titles

    public void clearMoviesDatas() {
        dataSession.vodMovieDao.deleteAll();
    }

    public void clearMoviesDatas(String queryKey) {
        dataSession.vodMovieDao.queryBuilder().where(VodMovieDao.Properties.QueryKey.eq(queryKey))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dataSession.vodMovieDao.detachAll();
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
        dataSession.vodMovieDao.insertOrReplaceInTx(movies);
    }

    /**
     * The titles stored under queryKey in insertion order; limit 0 means all of them from offset.
     */
    public List<VodMovie> queryMovies(String queryKey, int offset, int limit) {
        QueryBuilder<VodMovie> qb = dataSession.vodMovieDao.queryBuilder()
                .where(VodMovieDao.Properties.QueryKey.eq(queryKey)).orderAsc(VodMovieDao.Properties.Id);
        if (limit > 0) {
            qb.limit(limit).offset(offset);
        } else if (offset > 0) {
            qb.limit(Integer.MAX_VALUE).offset(offset);
        }
        return qb.list();
    }

    // ---- topics

    public void deleteVodTopicDatas() {
        dataSession.vodTopicDao.deleteAll();
    }

    public void insertVodTopics(List<VodTopic> topics) {
        dataSession.vodTopicDao.insertOrReplaceInTx(topics);
    }

    // ---- kinds

    public List<VodKind> queryKinds() {
        return dataSession.vodKindDao.queryBuilder().orderAsc(VodKindDao.Properties.Sort).list();
    }

    public void clearKindDatas() {
        dataSession.vodKindDao.deleteAll();
    }

    /** Forgets the kind objects cached in the session, so the next query reads fresh rows. */
    public void clearKindCache() {
        dataSession.vodKindDao.detachAll();
    }

    public void insertKinds(List<VodKind> kinds) {
        dataSession.vodKindDao.insertOrReplaceInTx(kinds);
    }

    /** The kind with this type id, or null. */
    public VodKind queryKindForTypeId(String typeId) {
        List<VodKind> kinds = dataSession.vodKindDao.queryBuilder()
                .where(VodKindDao.Properties.TypeId.eq(typeId)).limit(1).list();
        return kinds.isEmpty() ? null : kinds.get(0);
    }

    // ---- episode URLs and subtitles

    /**
     * The episode at position playPos of a title's episodes, in their order; null when there is
     * none.
     */
    public VODPlayUrl queryPlayUrl(int vodId, int playPos) {
        List<VODPlayUrl> urls = dataSession.vODPlayUrlDao.queryBuilder()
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

    /** Forgets the episode objects cached in the data session. */
    public void detachPlayUrls() {
        dataSession.vODPlayUrlDao.detachAll();
    }

    public void deletePlayUrls(int vodId) {
        dataSession.vODPlayUrlDao.queryBuilder().where(VODPlayUrlDao.Properties.VodId.eq(vodId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dataSession.vODPlayUrlDao.detachAll();
    }

    public void insertPlayUrls(List<VODPlayUrl> urls) {
        dataSession.vODPlayUrlDao.insertOrReplaceInTx(urls);
    }

    public void deleteVodTagSubs(int vodId) {
        dataSession.vodSubDao.queryBuilder().where(VodSubDao.Properties.VodId.eq(vodId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dataSession.vodSubDao.detachAll();
    }

    public void insertVodTagSubs(List<VodSub> subs) {
        dataSession.vodSubDao.insertInTx(subs);
    }
}
