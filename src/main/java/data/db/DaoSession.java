/*
 * Builds one DAO per table for a greenDAO session and registers each DAO under its entity class.
 * Every DAO gets a copy of the configuration found in the given map for its class. That copy is
 * given the session's identity scope type, so the session's entity caching stays separate from the
 * shared map.
 */
package data.db;

import com.models.live.datas.EpgObj;
import com.models.live.datas.PlayBackData;
import com.models.vod.db.gens.EpgObjDao;
import com.models.vod.db.gens.PlayBackDataDao;
import com.models.vod.db.gens.TransTextItemDao;
import com.models.vod.db.gens.VODPlayUrlDao;
import com.models.vod.db.gens.VodKindDao;
import com.models.vod.db.gens.VodMovieDao;
import com.models.vod.db.gens.VodSubDao;
import com.models.vod.db.gens.VodTopicDao;
import com.prinolix.db.datas.TransTextItem;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodSub;
import com.prinolix.db.datas.VodTopic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The greenDAO session DaoMaster opens: one DAO per table, each with its own copy of the
 * configuration that DaoMaster registered.
 */
public final class DaoSession extends AbstractDaoSession {
    public final EpgObjDao epgObjDao;
    public final PlayBackDataDao playBackDataDao;
    public final TransTextItemDao transTextItemDao;
    public final VODPlayUrlDao vODPlayUrlDao;
    public final VodKindDao vodKindDao;
    public final VodMovieDao vodMovieDao;
    public final VodSubDao vodSubDao;
    public final VodTopicDao vodTopicDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold an entry for each of the eight DAO classes. A missing entry makes
        // map.get return null, and the clone call then throws a NullPointerException.
        epgObjDao = new EpgObjDao(config(daoConfigMap, EpgObjDao.class, type), this);
        playBackDataDao = new PlayBackDataDao(config(daoConfigMap, PlayBackDataDao.class, type), this);
        transTextItemDao = new TransTextItemDao(config(daoConfigMap, TransTextItemDao.class, type), this);
        vODPlayUrlDao = new VODPlayUrlDao(config(daoConfigMap, VODPlayUrlDao.class, type), this);
        vodKindDao = new VodKindDao(config(daoConfigMap, VodKindDao.class, type), this);
        vodMovieDao = new VodMovieDao(config(daoConfigMap, VodMovieDao.class, type), this);
        vodSubDao = new VodSubDao(config(daoConfigMap, VodSubDao.class, type), this);
        vodTopicDao = new VodTopicDao(config(daoConfigMap, VodTopicDao.class, type), this);
        // Registration maps each entity class to its DAO, so AbstractDaoSession's generic entity
        // methods can route an entity to its table. The DAOs must exist before they are
        // registered.
        registerDao(EpgObj.class, epgObjDao);
        registerDao(PlayBackData.class, playBackDataDao);
        registerDao(TransTextItem.class, transTextItemDao);
        registerDao(VODPlayUrl.class, vODPlayUrlDao);
        registerDao(VodKind.class, vodKindDao);
        registerDao(VodMovie.class, vodMovieDao);
        registerDao(VodSub.class, vodSubDao);
        registerDao(VodTopic.class, vodTopicDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<?> daoClass, IdentityScopeType type) {
        // The configuration is cloned so that the identity scope set next belongs to this session
        // only, and the map's shared configuration stays unchanged.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }
}
