/*
 * Maps TransTextItem objects to rows of TRANS_TEXT_ITEM for greenDAO's AbstractDao, keyed by the
 * nullable Long id. Unlike the neighbouring DAOs, its four text columns are treated as required:
 * they are read without null checks and bound unconditionally. Column ordinals in Properties are
 * the cursor offsets and, plus one, the bind indexes.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.TransTextItem;

import data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of TRANS_TEXT_ITEM, written like VodKindDao against the table DaoMaster creates.
 */
public final class TransTextItemDao extends AbstractDao<TransTextItem, Long> {

    public static final String TABLENAME = "TRANS_TEXT_ITEM";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public static final Property DstText = new Property(2, String.class, "dstText", false, "DST_TEXT");
        public static final Property SrcLang = new Property(3, String.class, "srcLang", false, "SRC_LANG");
        public static final Property DstLang = new Property(4, String.class, "dstLang", false, "DST_LANG");
    }

    public TransTextItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected TransTextItem readEntity(Cursor cursor, int offset) {
        // Only the key is null-checked; the text columns go straight to the constructor in the
        // order source text, target text, source language, target language.
        return new TransTextItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3),
                cursor.getString(offset + 4));
    }

    @Override
    protected void readEntity(Cursor cursor, TransTextItem entity, int offset) {
        // Refreshes an existing item in place from the same five columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcText(cursor.getString(offset + 1));
        entity.setDstText(cursor.getString(offset + 2));
        entity.setSrcLang(cursor.getString(offset + 3));
        entity.setDstLang(cursor.getString(offset + 4));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TransTextItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Only the key may be null here: Android's bindString rejects a null value with an
        // IllegalArgumentException, so all four text fields must be set before an insert or
        // update.
        stmt.bindString(2, entity.getSrcText());
        stmt.bindString(3, entity.getDstText());
        stmt.bindString(4, entity.getSrcLang());
        stmt.bindString(5, entity.getDstLang());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TransTextItem entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The wrapper overload binds the same four fields and has the same non-null requirement.
        stmt.bindString(2, entity.getSrcText());
        stmt.bindString(3, entity.getDstText());
        stmt.bindString(4, entity.getSrcLang());
        stmt.bindString(5, entity.getDstLang());
    }

    @Override
    protected Long updateKeyAfterInsert(TransTextItem entity, long rowId) {
        // Writes the row id SQLite assigned back into the item, so later updates and deletes
        // target the right row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransTextItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TransTextItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Declares the entity mutable for in-place refreshes.
        return true;
    }
}
