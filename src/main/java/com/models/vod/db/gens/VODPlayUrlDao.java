/*
 * Maps VODPlayUrl objects to rows of VODPLAY_URL for greenDAO's AbstractDao, keyed by the nullable
 * Long id. Its ten columns fall into three kinds: URL is required, SUBTITLE, TITLE and IMG_URL are
 * optional text, and five int columns hold primitives. Property ordinals are the cursor offsets in
 * readEntity and, plus one, the bind indexes in bindValues, so adding or moving a column means
 * changing all of them together. The base class drives inserts, queries and refreshes through
 * these methods and writes the generated row id back with updateKeyAfterInsert.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.VODPlayUrl;

import data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of VODPLAY_URL, written like VodKindDao against the table DaoMaster creates.
 */
public final class VODPlayUrlDao extends AbstractDao<VODPlayUrl, Long> {

    public static final String TABLENAME = "VODPLAY_URL";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Url = new Property(1, String.class, "url", false, "URL");
        public static final Property Subtitle = new Property(2, String.class, "subtitle", false, "SUBTITLE");
        public static final Property Title = new Property(3, String.class, "title", false, "TITLE");
        public static final Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        /**
         * The five int properties are primitives, so they are bound on every write and read with
         * getInt; a value of 0 is stored as 0, not as NULL.
         */
        public static final Property UrlIndex = new Property(5, int.class, "urlIndex", false, "URL_INDEX");
        public static final Property PlayProgress = new Property(6, int.class, "playProgress", false, "PLAY_PROGRESS");
        public static final Property PlayTotalProgress = new Property(7, int.class, "playTotalProgress", false, "PLAY_TOTAL_PROGRESS");
        public static final Property VodId = new Property(8, int.class, "vodId", false, "VOD_ID");
        public static final Property Order = new Property(9, int.class, "order", false, "ORDER");
    }

    public VODPlayUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected VODPlayUrl readEntity(Cursor cursor, int offset) {
        // Argument order must follow the constructor; the key and the three optional text columns
        // are null-checked, while URL and the int columns are read directly.
        return new VODPlayUrl(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9));
    }

    @Override
    protected void readEntity(Cursor cursor, VODPlayUrl entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refreshes an existing object in place from the same ten columns and with the same null
        // handling.
        entity.setUrl(cursor.getString(offset + 1));
        entity.setSubtitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrlIndex(cursor.getInt(offset + 5));
        entity.setPlayProgress(cursor.getInt(offset + 6));
        entity.setPlayTotalProgress(cursor.getInt(offset + 7));
        entity.setVodId(cursor.getInt(offset + 8));
        entity.setOrder(cursor.getInt(offset + 9));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VODPlayUrl entity) {
        // Clearing first keeps the three optional text fields from inheriting the values bound for
        // the previous entity when they are null now.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // URL is bound without a null check, and Android's bindString rejects null with an
        // IllegalArgumentException, so url must be set before saving.
        stmt.bindString(2, entity.getUrl());
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }
        // bindLong widens each int, for example a playProgress of 95 binds as 95L, and getInt
        // reads it back as 95.
        stmt.bindLong(6, entity.getUrlIndex());
        stmt.bindLong(7, entity.getPlayProgress());
        stmt.bindLong(8, entity.getPlayTotalProgress());
        stmt.bindLong(9, entity.getVodId());
        stmt.bindLong(10, entity.getOrder());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, VODPlayUrl entity) {
        // The wrapper overload must bind the same indexes as the SQLiteStatement version.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUrl());
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(3, subtitle);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }
        stmt.bindLong(6, entity.getUrlIndex());
        stmt.bindLong(7, entity.getPlayProgress());
        stmt.bindLong(8, entity.getPlayTotalProgress());
        stmt.bindLong(9, entity.getVodId());
        stmt.bindLong(10, entity.getOrder());
    }

    @Override
    protected Long updateKeyAfterInsert(VODPlayUrl entity, long rowId) {
        // Copies the generated row id into the entity so later updates and deletes find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODPlayUrl entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VODPlayUrl entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares the entity mutable, so existing instances can be refreshed in place.
        return true;
    }
}
