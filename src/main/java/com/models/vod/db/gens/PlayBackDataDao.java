/*
 * Maps PlayBackData objects to rows of PLAY_BACK_DATA for greenDAO's AbstractDao, with the
 * nullable Long id as key and five nullable text columns. Column ordinals from Properties serve as
 * cursor offsets in readEntity and, plus one, as bind indexes in bindValues. Every non-key value
 * is optional both when it is read and when it is bound. The base class fills statements through
 * bindValues, builds or refreshes objects through readEntity, and writes the generated row id back
 * through updateKeyAfterInsert.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.live.datas.PlayBackData;

import data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of PLAY_BACK_DATA, written like VodKindDao against the table DaoMaster creates.
 */
public final class PlayBackDataDao extends AbstractDao<PlayBackData, Long> {

    public static final String TABLENAME = "PLAY_BACK_DATA";

    /**
     * Column names must match the table as created; note CHANNELID has no underscore, unlike the
     * names derived for the other fields.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Category = new Property(1, String.class, "category", false, "CATEGORY");
        public static final Property ChannelId = new Property(2, String.class, "channelId", false, "CHANNELID");
        public static final Property Type = new Property(3, String.class, "type", false, "TYPE");
        public static final Property Name = new Property(4, String.class, "name", false, "NAME");
        public static final Property Url = new Property(5, String.class, "url", false, "URL");
    }

    public PlayBackDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected PlayBackData readEntity(Cursor cursor, int offset) {
        // Passes the six cursor values in the order of the PlayBackData constructor's parameters;
        // null cells stay null.
        return new PlayBackData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected void readEntity(Cursor cursor, PlayBackData entity, int offset) {
        // Refreshes an existing entry in place, column by column, with the same null checks.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannelId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayBackData entity) {
        // Clearing first keeps a field that is null now from inheriting the value bound for the
        // previous entity on this reused statement; skipped fields become SQL NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(3, channelId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, PlayBackData entity) {
        // Binds the same fields for greenDAO's statement wrapper; the bind indexes must match the
        // SQLiteStatement overload.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(3, channelId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(PlayBackData entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later update or delete of that
        // object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PlayBackData entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PlayBackData entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares the entity mutable, so existing instances can be refreshed through the
        // three-argument readEntity.
        return true;
    }
}
