/*
 * Maps EpgObj objects to rows of EPG_OBJ for greenDAO's AbstractDao, keyed by the nullable Long
 * id. Properties gives each column an ordinal. That ordinal is the cursor offset used by
 * readEntity and is one less than the 1-based bind index used by bindValues, so all three have to
 * change together. The base class calls bindValues to fill insert and update statements,
 * readEntity to build or refresh objects from query rows, and updateKeyAfterInsert to copy the new
 * row id back into the object.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.live.datas.EpgObj;

import data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of EPG_OBJ, written like VodKindDao against the table DaoMaster creates.
 */
public final class EpgObjDao extends AbstractDao<EpgObj, Long> {

    public static final String TABLENAME = "EPG_OBJ";

    /**
     * Each Property gives the ordinal, Java type, field name, whether the column is the primary
     * key, and the column name; only Id is the key, stored in the _id column.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EndTimestamp = new Property(1, Long.class, "endTimestamp", false, "END_TIMESTAMP");
        public static final Property ForeId = new Property(2, String.class, "foreId", false, "FORE_ID");
        public static final Property Title = new Property(3, String.class, "title", false, "TITLE");
        public static final Property ShowPlayTime = new Property(4, String.class, "showPlayTime", false, "SHOW_PLAY_TIME");
        public static final Property ShowEndTime = new Property(5, String.class, "showEndTime", false, "SHOW_END_TIME");
    }

    public EpgObjDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected EpgObj readEntity(Cursor cursor, int offset) {
        // Builds a new object through the all-argument constructor, whose parameter order must
        // match the column order; every column is null-checked, so empty cells stay null.
        return new EpgObj(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected void readEntity(Cursor cursor, EpgObj entity, int offset) {
        // Refreshes an existing object in place from the same six columns, which base-class
        // refreshes and reloads depend on.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEndTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setForeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShowPlayTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShowEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EpgObj entity) {
        // Statements are reused, so clearing first leaves a field that is null now as SQL NULL
        // instead of carrying over the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long endTimestamp = entity.getEndTimestamp();
        if (endTimestamp != null) {
            stmt.bindLong(2, endTimestamp);
        }
        String foreId = entity.getForeId();
        if (foreId != null) {
            stmt.bindString(3, foreId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String showPlayTime = entity.getShowPlayTime();
        if (showPlayTime != null) {
            stmt.bindString(5, showPlayTime);
        }
        String showEndTime = entity.getShowEndTime();
        if (showEndTime != null) {
            stmt.bindString(6, showEndTime);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, EpgObj entity) {
        // Binds the same fields for greenDAO's statement wrapper; this overload has to stay
        // identical to the SQLiteStatement one.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long endTimestamp = entity.getEndTimestamp();
        if (endTimestamp != null) {
            stmt.bindLong(2, endTimestamp);
        }
        String foreId = entity.getForeId();
        if (foreId != null) {
            stmt.bindString(3, foreId);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String showPlayTime = entity.getShowPlayTime();
        if (showPlayTime != null) {
            stmt.bindString(5, showPlayTime);
        }
        String showEndTime = entity.getShowEndTime();
        if (showEndTime != null) {
            stmt.bindString(6, showEndTime);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(EpgObj entity, long rowId) {
        // After an insert the row id becomes id. Because id is also the start time for this table,
        // an entity inserted with a null id gets the row number there instead.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EpgObj entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(EpgObj entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares the entity mutable, which lets the three-argument readEntity update existing
        // instances.
        return true;
    }
}
