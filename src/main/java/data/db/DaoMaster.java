/*
 * Defines the SQLite schema for the eight tables behind the DAO classes and hands out sessions
 * over one database. SchemaHelper creates the tables and their unique indexes when the database
 * file is first created. UpgradingHelper replaces the whole schema when the stored version is
 * lower than SCHEMA_VERSION. The DaoMaster constructor registers each DAO class against an already
 * opened database. Both newSession methods pass that database and the shared config map to a new
 * DaoSession, so the tables must already exist in the database passed in.
 */
package data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import com.models.vod.db.gens.EpgObjDao;
import com.models.vod.db.gens.PlayBackDataDao;
import com.models.vod.db.gens.TransTextItemDao;
import com.models.vod.db.gens.VODPlayUrlDao;
import com.models.vod.db.gens.VodKindDao;
import com.models.vod.db.gens.VodMovieDao;
import com.models.vod.db.gens.VodSubDao;
import com.models.vod.db.gens.VodTopicDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper. Raising it makes Android call onUpgrade on databases stored at a
     * lower version, and under UpgradingHelper that drops every table: a file at version 4 opened
     * with version 5 loses all its rows.
     */
    public static final int SCHEMA_VERSION = 5;

    /**
     * Abstract, so the upgrade step is left to a subclass; this class supplies only the create
     * step.
     */
    public abstract static class SchemaHelper extends DatabaseOpenHelper {
        public SchemaHelper(Context context, String name) {
            // The null is the cursor factory, so queries use the default cursor.
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public final void onCreate(Database schemaDatabase) {
            // EPG_OBJ alone uses a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may
            // reuse the id of a deleted row; the other tables never reuse ids.
            schemaDatabase.execSQL("CREATE TABLE \"EPG_OBJ\" (\"_id\" INTEGER PRIMARY KEY ,\"END_TIMESTAMP\" INTEGER,\"FORE_ID\" TEXT,\"TITLE\" TEXT,\"SHOW_PLAY_TIME\" TEXT,\"SHOW_END_TIME\" TEXT);");
            schemaDatabase.execSQL("CREATE TABLE \"PLAY_BACK_DATA\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CATEGORY\" TEXT,\"CHANNELID\" TEXT,\"TYPE\" TEXT,\"NAME\" TEXT,\"URL\" TEXT);");
            schemaDatabase.execSQL("CREATE TABLE \"TRANS_TEXT_ITEM\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SRC_TEXT\" TEXT NOT NULL ,\"DST_TEXT\" TEXT NOT NULL ,\"SRC_LANG\" TEXT NOT NULL ,\"DST_LANG\" TEXT NOT NULL );");
            // The unique indexes make a second row with the same key columns fail to insert, for
            // example a second translation of the same source text between the same two languages.
            // VOD_TOPIC gets the same effect from its inline UNIQUE on TOPIC_ID.
            schemaDatabase.execSQL("CREATE UNIQUE INDEX IDX_TRANS_TEXT_ITEM_SRC_TEXT_SRC_LANG_DST_LANG ON \"TRANS_TEXT_ITEM\" (\"SRC_TEXT\" ASC,\"SRC_LANG\" ASC,\"DST_LANG\" ASC);");
            // ORDER is quoted because it is an SQL keyword; unquoted, the statement would fail to
            // parse.
            schemaDatabase.execSQL("CREATE TABLE \"VODPLAY_URL\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"URL\" TEXT NOT NULL ,\"SUBTITLE\" TEXT,\"TITLE\" TEXT,\"IMG_URL\" TEXT,\"URL_INDEX\" INTEGER NOT NULL ,\"PLAY_PROGRESS\" INTEGER NOT NULL ,\"PLAY_TOTAL_PROGRESS\" INTEGER NOT NULL ,\"VOD_ID\" INTEGER NOT NULL ,\"ORDER\" INTEGER NOT NULL );");
            schemaDatabase.execSQL("CREATE UNIQUE INDEX IDX_VODPLAY_URL_URL_VOD_ID ON \"VODPLAY_URL\" (\"URL\" ASC,\"VOD_ID\" ASC);");
            schemaDatabase.execSQL("CREATE TABLE \"VOD_KIND\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"SORT\" INTEGER NOT NULL ,\"NAME\" TEXT NOT NULL ,\"TYPE_ID\" TEXT NOT NULL ,\"CLASS_NAME\" TEXT,\"AREA\" TEXT,\"LANG\" TEXT,\"CLASS_NAME_TRAN\" TEXT,\"AREA_TRAN\" TEXT,\"LANG_TRAN\" TEXT);");
            schemaDatabase.execSQL("CREATE UNIQUE INDEX IDX_VOD_KIND_TYPE_ID ON \"VOD_KIND\" (\"TYPE_ID\" ASC);");
            schemaDatabase.execSQL("CREATE TABLE \"VOD_MOVIE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"VOD_ID\" INTEGER NOT NULL ,\"PLAY_POS\" INTEGER NOT NULL ,\"VIDEO_NUM\" INTEGER NOT NULL ,\"VIDEO_TOTAL\" INTEGER NOT NULL ,\"PLAY_PROGRESS\" INTEGER NOT NULL ,\"QUERY_KEY\" TEXT NOT NULL ,\"TYPE_ID\" TEXT,\"TITLE\" TEXT,\"SRC_TITLE\" TEXT,\"IMG\" TEXT,\"PCK_NAME\" TEXT,\"YEAR\" TEXT,\"CONTENT\" TEXT,\"DIRECTOR\" TEXT,\"ACTOR\" TEXT,\"DESC\" TEXT,\"EX_DESC\" TEXT,\"CODE\" TEXT,\"BG_IMG\" TEXT,\"HF_IMG\" TEXT,\"SCORE\" TEXT,\"V_CLASS\" TEXT,\"LANG\" TEXT,\"AREA\" TEXT,\"V_VERSION\" TEXT,\"RE_MARKS\" TEXT,\"INSERT_TS\" INTEGER NOT NULL );");
            schemaDatabase.execSQL("CREATE UNIQUE INDEX IDX_VOD_MOVIE_QUERY_KEY_VOD_ID ON \"VOD_MOVIE\" (\"QUERY_KEY\" ASC,\"VOD_ID\" ASC);");
            schemaDatabase.execSQL("CREATE TABLE \"VOD_SUB\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"ASSOCIATED_NO\" INTEGER NOT NULL ,\"SORT\" INTEGER NOT NULL ,\"VOD_ID\" INTEGER NOT NULL ,\"NAME\" TEXT,\"LANG\" TEXT,\"URL\" TEXT);");
            schemaDatabase.execSQL("CREATE TABLE \"VOD_TOPIC\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TOPIC_ID\" TEXT NOT NULL UNIQUE ,\"NAME\" TEXT NOT NULL ,\"TOPIC_RE_MARKS\" TEXT,\"TOPIC_TYPE\" TEXT,\"TOPIC_REL_VOD\" TEXT,\"TOPIC_EN\" TEXT,\"TOPIC_SUB\" TEXT,\"TOPIC_PIC\" TEXT,\"TOPIC_PIC_THUMB\" TEXT);");
        }
    }

    /**
     * Migrates by discarding data: each version bump leaves an empty database with the current
     * schema.
     */
    public static final class UpgradingHelper extends SchemaHelper {

        public UpgradingHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public final void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops every table and recreates the schema
            db.execSQL("DROP TABLE IF EXISTS \"EPG_OBJ\"");
            db.execSQL("DROP TABLE IF EXISTS \"PLAY_BACK_DATA\"");
            db.execSQL("DROP TABLE IF EXISTS \"TRANS_TEXT_ITEM\"");
            db.execSQL("DROP TABLE IF EXISTS \"VODPLAY_URL\"");
            db.execSQL("DROP TABLE IF EXISTS \"VOD_KIND\"");
            db.execSQL("DROP TABLE IF EXISTS \"VOD_MOVIE\"");
            db.execSQL("DROP TABLE IF EXISTS \"VOD_SUB\"");
            db.execSQL("DROP TABLE IF EXISTS \"VOD_TOPIC\"");
            // The indexes are dropped along with their tables, so recreating them here does not
            // clash. IF EXISTS lets a drop pass when a table was never created.
            onCreate(db);
        }
    }

    /**
     * Wraps the Android database in greenDAO's StandardDatabase and registers each DAO, so its
     * table config lands in daoConfigMap. Nothing here creates tables; they must already exist.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(EpgObjDao.class);
        registerDaoClass(PlayBackDataDao.class);
        registerDaoClass(TransTextItemDao.class);
        registerDaoClass(VODPlayUrlDao.class);
        registerDaoClass((Class) VodKindDao.class);
        registerDaoClass(VodMovieDao.class);
        registerDaoClass(VodSubDao.class);
        registerDaoClass(VodTopicDao.class);
    }

    @Override
    public final AbstractDaoSession newSession(IdentityScopeType type) {
        // Each call builds a new session. All sessions share this database and the same registered
        // configs, and the caller chooses the identity scope.
        return new DaoSession(db, type, daoConfigMap);
    }

    @Override
    public final DaoSession newSession() {
        // Opens a session with the default IdentityScopeType.Session type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
}
