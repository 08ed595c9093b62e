/*
 * Maps rows of VOD_SUB to VodSub objects for greenDAO's AbstractDao, using the same pattern as the
 * movie DAO. There are seven columns: each Properties ordinal is a cursor offset, and each ordinal
 * plus one is a bind index. The three int columns are always read and bound, while name, lang and
 * url may be NULL and travel as null. The id is null until an insert and is then set from the row
 * id.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.VodSub;

import data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of VOD_SUB, written like VodKindDao against the table DaoMaster creates.
 */
public final class VodSubDao extends AbstractDao<VodSub, Long> {

    public static final String TABLENAME = "VOD_SUB";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * ASSOCIATED_NO, SORT and VOD_ID, ordinals 1 to 3, are primitive ints. They are read
         * without isNull checks and bound at indexes 2 to 4.
         */
        public static final Property AssociatedNo = new Property(1, int.class, "associatedNo", false, "ASSOCIATED_NO");
        public static final Property Sort = new Property(2, int.class, "sort", false, "SORT");
        public static final Property VodId = new Property(3, int.class, "vodId", false, "VOD_ID");
        /**
         * NAME, LANG and URL, ordinals 4 to 6, are the nullable columns: they are read through
         * isNull checks and skipped when binding if null.
         */
        public static final Property Name = new Property(4, String.class, "name", false, "NAME");
        public static final Property Lang = new Property(5, String.class, "lang", false, "LANG");
        public static final Property Url = new Property(6, String.class, "url", false, "URL");
    }

    public VodSubDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Reads only the key, returning null when the _id cell is NULL. The offset places this
     * entity's columns within a wider cursor row.
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected VodSub readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow ordinal order. Swapping two of the int or String arguments
        // would still compile but would exchange their values.
        return new VodSub(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /**
     * Refills an existing entity from the same seven columns, with the same null rules as the
     * constructor path.
     */
    @Override
    protected void readEntity(Cursor cursor, VodSub entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssociatedNo(cursor.getInt(offset + 1));
        entity.setSort(cursor.getInt(offset + 2));
        entity.setVodId(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLang(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VodSub entity) {
        // Clearing first makes any skipped slot NULL, rather than a value left on this reused
        // statement by the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssociatedNo());
        stmt.bindLong(3, entity.getSort());
        stmt.bindLong(4, entity.getVodId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(6, lang);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
    }

    /**
     * Mirrors the SQLiteStatement version for the DatabaseStatement wrapper; keep the indexes
     * identical in both.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, VodSub entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAssociatedNo());
        stmt.bindLong(3, entity.getSort());
        stmt.bindLong(4, entity.getVodId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(6, lang);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
    }

    /**
     * Stores the row id from the insert as the entity's id and returns it as the key.
     */
    @Override
    protected Long updateKeyAfterInsert(VodSub entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VodSub entity) {
        // Returns null for a null entity or one that was never inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VodSub entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
