/*
 * Maps rows of the VOD_MOVIE table to VodMovie objects and back for greenDAO's AbstractDao, which
 * calls these hooks from its own insert, update, load and query methods. Properties fixes the 28
 * columns, and its ordinals set the one order the readers and binders follow: readKey and both
 * readEntity methods read cursor column offset + ordinal, while both bindValues methods bind
 * parameter ordinal + 1. The id is the key; after an insert it is written back into the entity,
 * and getKey and hasKey report it. Changing a column means changing Properties, both readers and
 * both binders together, in the same position.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.VodMovie;

import data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of VOD_MOVIE, written like VodKindDao against the table DaoMaster creates.
 */
public final class VodMovieDao extends AbstractDao<VodMovie, Long> {

    /**
     * greenDAO's DaoConfig reads this constant and the nested Properties fields by reflection when
     * it sets up the DAO, so their names and their public static form must stay as they are.
     */
    public static final String TABLENAME = "VOD_MOVIE";

    /**
     * Each Property gives the ordinal, the Java type, the entity field name, whether it is the
     * primary key, and the column name. The ordinals 0 to 27 are the cursor offsets below, and
     * each ordinal plus one is a bind index. Example: PlayProgress has ordinal 5, so it is read at
     * offset + 5 and bound at index 6.
     */
    public static class Properties {
        /**
         * This is the only primary-key property. It is a boxed Long, so a new entity can carry
         * null until an insert gives it a row id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The int columns, ordinals 1 to 5, map to primitives and are read and bound without null
         * checks, so they never reach the entity as null.
         */
        public static final Property VodId = new Property(1, int.class, "vodId", false, "VOD_ID");
        public static final Property PlayPos = new Property(2, int.class, "playPos", false, "PLAY_POS");
        public static final Property VideoNum = new Property(3, int.class, "videoNum", false, "VIDEO_NUM");
        public static final Property VideoTotal = new Property(4, int.class, "videoTotal", false, "VIDEO_TOTAL");
        public static final Property PlayProgress = new Property(5, int.class, "playProgress", false, "PLAY_PROGRESS");
        /**
         * QueryKey is the one String column handled as required: it is read without an isNull
         * check and bound unconditionally, and Android's SQLiteStatement.bindString rejects null,
         * so it must be set before binding. The String columns 7 to 26 may be null.
         */
        public static final Property QueryKey = new Property(6, String.class, "queryKey", false, "QUERY_KEY");
        public static final Property TypeId = new Property(7, String.class, "typeId", false, "TYPE_ID");
        public static final Property Title = new Property(8, String.class, "title", false, "TITLE");
        public static final Property SrcTitle = new Property(9, String.class, "srcTitle", false, "SRC_TITLE");
        public static final Property Img = new Property(10, String.class, "img", false, "IMG");
        public static final Property PckName = new Property(11, String.class, "pckName", false, "PCK_NAME");
        public static final Property Year = new Property(12, String.class, "year", false, "YEAR");
        public static final Property Content = new Property(13, String.class, "content", false, "CONTENT");
        public static final Property Director = new Property(14, String.class, "director", false, "DIRECTOR");
        public static final Property Actor = new Property(15, String.class, "actor", false, "ACTOR");
        public static final Property Desc = new Property(16, String.class, "desc", false, "DESC");
        public static final Property ExDesc = new Property(17, String.class, "exDesc", false, "EX_DESC");
        public static final Property Code = new Property(18, String.class, "code", false, "CODE");
        public static final Property BgImg = new Property(19, String.class, "bgImg", false, "BG_IMG");
        public static final Property HfImg = new Property(20, String.class, "hfImg", false, "HF_IMG");
        public static final Property Score = new Property(21, String.class, "score", false, "SCORE");
        public static final Property VClass = new Property(22, String.class, "vClass", false, "V_CLASS");
        public static final Property Lang = new Property(23, String.class, "lang", false, "LANG");
        public static final Property Area = new Property(24, String.class, "area", false, "AREA");
        public static final Property VVersion = new Property(25, String.class, "vVersion", false, "V_VERSION");
        public static final Property ReMarks = new Property(26, String.class, "reMarks", false, "RE_MARKS");
        /**
         * INSERT_TS is read with getLong and bound with bindLong, also without any null check.
         */
        public static final Property InsertTs = new Property(27, long.class, "insertTs", false, "INSERT_TS");
    }

    /**
     * Hands the configuration and the owning session to AbstractDao; nothing else is set up here.
     */
    public VodMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Reads only the key column at offset and returns null when that cell is NULL, which keeps the
     * Long key boxed. The offset lets a caller start this entity's columns at any position in a
     * wider cursor row.
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new VodMovie from 28 consecutive columns starting at offset and passes them to the
     * constructor in ordinal order. Java checks these arguments only by type, so two swapped
     * String columns would still compile and silently exchange their values.
     */
    @Override
    protected VodMovie readEntity(Cursor cursor, int offset) {
        return new VodMovie(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24),
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25),
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26),
                cursor.getLong(offset + 27));
    }

    /**
     * Fills an existing entity from the same 28 columns instead of creating one, so AbstractDao
     * can refresh an object it already holds. It must read the same offsets and apply the same
     * null rules as the constructor path above.
     */
    @Override
    protected void readEntity(Cursor cursor, VodMovie entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVodId(cursor.getInt(offset + 1));
        entity.setPlayPos(cursor.getInt(offset + 2));
        entity.setVideoNum(cursor.getInt(offset + 3));
        entity.setVideoTotal(cursor.getInt(offset + 4));
        entity.setPlayProgress(cursor.getInt(offset + 5));
        // Like the int columns, queryKey is read with no isNull check, matching the constructor
        // path.
        entity.setQueryKey(cursor.getString(offset + 6));
        entity.setTypeId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSrcTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPckName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setYear(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDirector(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setActor(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDesc(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExDesc(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCode(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBgImg(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setHfImg(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setScore(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVClass(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLang(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setArea(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVVersion(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setReMarks(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setInsertTs(cursor.getLong(offset + 27));
    }

    /**
     * Binds an entity into an Android SQLiteStatement for AbstractDao's write statements.
     * Parameter indexes are 1-based, one more than the Properties ordinal, and run from 1 to 28 in
     * column order.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, VodMovie entity) {
        // Statements are reused between entities, and SQLite keeps a binding until it is cleared.
        // Clearing first makes every slot skipped below for a null value bind as NULL, instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL. The row id that the insert reports is then stored back
        // through updateKeyAfterInsert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The five int fields are primitives, so they are bound as longs at indexes 2 to 6 with no
        // null handling.
        stmt.bindLong(2, entity.getVodId());
        stmt.bindLong(3, entity.getPlayPos());
        stmt.bindLong(4, entity.getVideoNum());
        stmt.bindLong(5, entity.getVideoTotal());
        stmt.bindLong(6, entity.getPlayProgress());
        // This is bound even when null, unlike the String fields after it; see the QueryKey
        // property.
        stmt.bindString(7, entity.getQueryKey());
        // Each optional String from typeId (index 8) to reMarks (index 27) is bound only when
        // non-null; otherwise clearBindings leaves it NULL.
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(8, typeId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        String srcTitle = entity.getSrcTitle();
        if (srcTitle != null) {
            stmt.bindString(10, srcTitle);
        }
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(11, img);
        }
        String pckName = entity.getPckName();
        if (pckName != null) {
            stmt.bindString(12, pckName);
        }
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(13, year);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(15, director);
        }
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(16, actor);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(17, desc);
        }
        String exDesc = entity.getExDesc();
        if (exDesc != null) {
            stmt.bindString(18, exDesc);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(19, code);
        }
        String bgImg = entity.getBgImg();
        if (bgImg != null) {
            stmt.bindString(20, bgImg);
        }
        String hfImg = entity.getHfImg();
        if (hfImg != null) {
            stmt.bindString(21, hfImg);
        }
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(22, score);
        }
        String vClass = entity.getVClass();
        if (vClass != null) {
            stmt.bindString(23, vClass);
        }
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(24, lang);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(25, area);
        }
        String vVersion = entity.getVVersion();
        if (vVersion != null) {
            stmt.bindString(26, vVersion);
        }
        String reMarks = entity.getReMarks();
        if (reMarks != null) {
            stmt.bindString(27, reMarks);
        }
        // insertTs takes index 28, the last of the 28 column slots.
        stmt.bindLong(28, entity.getInsertTs());
    }

    /**
     * Binds the same way as the SQLiteStatement version, but through greenDAO's DatabaseStatement
     * wrapper. Change both versions together, index for index, or rows written through one path
     * would differ from rows written through the other.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, VodMovie entity) {
        // Cleared for the same reason as in the SQLiteStatement version: a reused statement would
        // otherwise keep values from the last entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVodId());
        stmt.bindLong(3, entity.getPlayPos());
        stmt.bindLong(4, entity.getVideoNum());
        stmt.bindLong(5, entity.getVideoTotal());
        stmt.bindLong(6, entity.getPlayProgress());
        stmt.bindString(7, entity.getQueryKey());
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(8, typeId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        String srcTitle = entity.getSrcTitle();
        if (srcTitle != null) {
            stmt.bindString(10, srcTitle);
        }
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(11, img);
        }
        String pckName = entity.getPckName();
        if (pckName != null) {
            stmt.bindString(12, pckName);
        }
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(13, year);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(14, content);
        }
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(15, director);
        }
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(16, actor);
        }
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(17, desc);
        }
        String exDesc = entity.getExDesc();
        if (exDesc != null) {
            stmt.bindString(18, exDesc);
        }
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(19, code);
        }
        String bgImg = entity.getBgImg();
        if (bgImg != null) {
            stmt.bindString(20, bgImg);
        }
        String hfImg = entity.getHfImg();
        if (hfImg != null) {
            stmt.bindString(21, hfImg);
        }
        String score = entity.getScore();
        if (score != null) {
            stmt.bindString(22, score);
        }
        String vClass = entity.getVClass();
        if (vClass != null) {
            stmt.bindString(23, vClass);
        }
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(24, lang);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(25, area);
        }
        String vVersion = entity.getVVersion();
        if (vVersion != null) {
            stmt.bindString(26, vVersion);
        }
        String reMarks = entity.getReMarks();
        if (reMarks != null) {
            stmt.bindString(27, reMarks);
        }
        stmt.bindLong(28, entity.getInsertTs());
    }

    /**
     * Called after an insert with the row id the database returned. It sets that id on the entity,
     * so later updates and deletes by key find the row, and returns it as the key.
     */
    @Override
    protected Long updateKeyAfterInsert(VodMovie entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity and for one whose id is still unset.
     */
    @Override
    public Long getKey(VodMovie entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * True once the entity has an id, either given by the caller or set after insert. The entity
     * itself must not be null here.
     */
    @Override
    public boolean hasKey(VodMovie entity) {
        return entity.getId() != null;
    }

    /**
     * Tells AbstractDao that VodMovie objects are mutable, which the setter-based readEntity and
     * updateKeyAfterInsert above rely on.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
