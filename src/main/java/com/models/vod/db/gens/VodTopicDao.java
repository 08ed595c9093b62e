/*
 * Maps rows of VOD_TOPIC to VodTopic objects for greenDAO's AbstractDao. There are ten columns:
 * each Properties ordinal is the cursor offset in the readers and, plus one, the parameter index
 * in the binders. Apart from the id, every column is text; TOPIC_ID and NAME are handled as
 * required, and the other seven as optional. The id stays null until an insert, when
 * updateKeyAfterInsert copies the row id into the entity.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.VodTopic;

import data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of VOD_TOPIC, written like VodKindDao against the table DaoMaster creates.
 */
public final class VodTopicDao extends AbstractDao<VodTopic, Long> {

    public static final String TABLENAME = "VOD_TOPIC";

    public static class Properties {
        /**
         * The key is the only non-text column. It is boxed so it can be null before insert.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TopicId and Name are the required columns: they are read without isNull checks and bound
         * unconditionally. Because SQLiteStatement.bindString does not accept null, neither may be
         * null on an entity being bound.
         */
        public static final Property TopicId = new Property(1, String.class, "topicId", false, "TOPIC_ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * The seven columns from TOPIC_RE_MARKS to TOPIC_PIC_THUMB are optional: a NULL cell reads
         * as null, and a null field is left unbound.
         */
        public static final Property TopicReMarks = new Property(3, String.class, "topicReMarks", false, "TOPIC_RE_MARKS");
        public static final Property TopicType = new Property(4, String.class, "topicType", false, "TOPIC_TYPE");
        public static final Property TopicRelVod = new Property(5, String.class, "topicRelVod", false, "TOPIC_REL_VOD");
        public static final Property TopicEn = new Property(6, String.class, "topicEn", false, "TOPIC_EN");
        public static final Property TopicSub = new Property(7, String.class, "topicSub", false, "TOPIC_SUB");
        public static final Property TopicPic = new Property(8, String.class, "topicPic", false, "TOPIC_PIC");
        public static final Property TopicPicThumb = new Property(9, String.class, "topicPicThumb", false, "TOPIC_PIC_THUMB");
    }

    public VodTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Reads just the key at offset, returning null for a NULL cell.
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a VodTopic from ten consecutive columns in ordinal order. All but the first are
     * Strings, so a swap among them would compile and quietly exchange values; keep this order
     * tied to the constructor's.
     */
    @Override
    protected VodTopic readEntity(Cursor cursor, int offset) {
        return new VodTopic(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * In-place counterpart of the constructor path, used to refill an object already held. Its
     * offsets and null rules must match that path.
     */
    @Override
    protected void readEntity(Cursor cursor, VodTopic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicId(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setTopicReMarks(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTopicType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTopicRelVod(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTopicEn(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTopicSub(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTopicPic(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTopicPicThumb(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * Binds columns 1 to 10 at ordinal plus one; for example, TOPIC_PIC (ordinal 8) goes to index
     * 9.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, VodTopic entity) {
        // Resets every slot, so an optional field skipped below binds as NULL instead of keeping
        // the previous topic's text.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The required strings go to indexes 2 and 3 with no null check.
        stmt.bindString(2, entity.getTopicId());
        stmt.bindString(3, entity.getName());
        String topicReMarks = entity.getTopicReMarks();
        if (topicReMarks != null) {
            stmt.bindString(4, topicReMarks);
        }
        String topicType = entity.getTopicType();
        if (topicType != null) {
            stmt.bindString(5, topicType);
        }
        String topicRelVod = entity.getTopicRelVod();
        if (topicRelVod != null) {
            stmt.bindString(6, topicRelVod);
        }
        String topicEn = entity.getTopicEn();
        if (topicEn != null) {
            stmt.bindString(7, topicEn);
        }
        String topicSub = entity.getTopicSub();
        if (topicSub != null) {
            stmt.bindString(8, topicSub);
        }
        String topicPic = entity.getTopicPic();
        if (topicPic != null) {
            stmt.bindString(9, topicPic);
        }
        String topicPicThumb = entity.getTopicPicThumb();
        if (topicPicThumb != null) {
            stmt.bindString(10, topicPicThumb);
        }
    }

    /**
     * Binds the same way through the DatabaseStatement wrapper; any change must be made in both
     * versions.
     */
    @Override
    protected void bindValues(DatabaseStatement stmt, VodTopic entity) {
        // Cleared for the same reason as in the SQLiteStatement version.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getTopicId());
        stmt.bindString(3, entity.getName());
        String topicReMarks = entity.getTopicReMarks();
        if (topicReMarks != null) {
            stmt.bindString(4, topicReMarks);
        }
        String topicType = entity.getTopicType();
        if (topicType != null) {
            stmt.bindString(5, topicType);
        }
        String topicRelVod = entity.getTopicRelVod();
        if (topicRelVod != null) {
            stmt.bindString(6, topicRelVod);
        }
        String topicEn = entity.getTopicEn();
        if (topicEn != null) {
            stmt.bindString(7, topicEn);
        }
        String topicSub = entity.getTopicSub();
        if (topicSub != null) {
            stmt.bindString(8, topicSub);
        }
        String topicPic = entity.getTopicPic();
        if (topicPic != null) {
            stmt.bindString(9, topicPic);
        }
        String topicPicThumb = entity.getTopicPicThumb();
        if (topicPicThumb != null) {
            stmt.bindString(10, topicPicThumb);
        }
    }

    /**
     * After an insert, copies the returned row id into the entity and reports it as the key.
     */
    @Override
    protected Long updateKeyAfterInsert(VodTopic entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VodTopic entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Requires a non-null entity; true once its id is set.
     */
    @Override
    public boolean hasKey(VodTopic entity) {
        return entity.getId() != null;
    }

    /**
     * Marks VodTopic as mutable, which the setter-based refill and the key update after insert
     * depend on.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
