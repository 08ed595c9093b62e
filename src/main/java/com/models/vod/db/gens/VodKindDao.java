/*
 * Maps VodKind objects to rows of the VOD_KIND table for greenDAO. Properties fixes ten columns
 * with ordinals 0 to 9. The readers take each column at offset plus its ordinal, and both
 * bindValues bind it at ordinal plus 1, because SQLite parameters start at 1. The key is the
 * nullable Long id in the _id column, and after an insert updateKeyAfterInsert writes the new row
 * id back into the entity.
 */
package com.models.vod.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinolix.db.datas.VodKind;

import data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public final class VodKindDao extends AbstractDao {

    public static final String TABLENAME = "VOD_KIND";

    
    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // The key is column 0; a NULL there reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    
    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // The offset allows for columns that come before this entity's columns in the cursor; with
        // offset 3, for example, sort is read from column 4. Columns 4 to 9 are checked for NULL;
        // sort, name and typeId are read directly, and bindValues always binds these three.
        return new VodKind(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }


    
    @Override
    public final void readEntity(Cursor cursor, Object entity, int offset) {
        ((VodKind) entity).setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        ((VodKind) entity).setSort(cursor.getInt(offset + 1));
        ((VodKind) entity).setName(cursor.getString(offset + 2));
        ((VodKind) entity).setTypeId(cursor.getString(offset + 3));
        ((VodKind) entity).setClassName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        ((VodKind) entity).setArea(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        ((VodKind) entity).setLang(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        ((VodKind) entity).setClassNameTran(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        ((VodKind) entity).setAreaTran(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        ((VodKind) entity).setLangTran(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    
    @Override
    public final Object updateKeyAfterInsert(Object entity, long rowId) {
        ((VodKind) entity).setId(rowId);
        return rowId;
    }

    
    @Override
    public final Object getKey(Object entity) {
        // A null entity gives a null key instead of a cast failure.
        if (entity != null) {
            return ((VodKind) entity).getId();
        } else {
            return null;
        }
    }

    
    @Override
    public final boolean hasKey(Object entity) {
        // True only once the entity carries an id, for example after an insert or a load.
        return ((VodKind) entity).getId() != null;
    }

    
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name; the
         * ordinal must match both the cursor offsets and the bind index minus 1. Id is the only
         * primary key and is stored as _id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Sort is a primitive int, so it has no null state and is always bound.
         */
        public static final Property Sort = new Property(1, int.class, "sort", false, "SORT");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property TypeId = new Property(3, String.class, "typeId", false, "TYPE_ID");
        public static final Property ClassName = new Property(4, String.class, "className", false, "CLASS_NAME");
        public static final Property Area = new Property(5, String.class, "area", false, "AREA");
        public static final Property Lang = new Property(6, String.class, "lang", false, "LANG");
        public static final Property ClassNameTran = new Property(7, String.class, "classNameTran", false, "CLASS_NAME_TRAN");
        public static final Property AreaTran = new Property(8, String.class, "areaTran", false, "AREA_TRAN");
        public static final Property LangTran = new Property(9, String.class, "langTran", false, "LANG_TRAN");
    }

    

    public VodKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    
    @Override
    public final void bindValues(SQLiteStatement stmt, Object entity) {
        // Clearing first leaves the parameters of null fields unbound, so SQLite uses NULL for
        // them instead of values kept from the previous entity when the statement is reused.
        stmt.clearBindings();

        Long id = ((VodKind) entity).getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, ((VodKind) entity).getSort());
        // SQLiteStatement.bindString rejects null, so name and typeId must be set before a save.
        stmt.bindString(3, ((VodKind) entity).getName());
        stmt.bindString(4, ((VodKind) entity).getTypeId());

        String className = ((VodKind) entity).getClassName();
        if (className != null) {
            stmt.bindString(5, className);
        }

        String area = ((VodKind) entity).getArea();
        if (area != null) {
            stmt.bindString(6, area);
        }

        String lang = ((VodKind) entity).getLang();
        if (lang != null) {
            stmt.bindString(7, lang);
        }

        String classNameTran = ((VodKind) entity).getClassNameTran();
        if (classNameTran != null) {
            stmt.bindString(8, classNameTran);
        }

        String areaTran = ((VodKind) entity).getAreaTran();
        if (areaTran != null) {
            stmt.bindString(9, areaTran);
        }

        String langTran = ((VodKind) entity).getLangTran();
        if (langTran != null) {
            stmt.bindString(10, langTran);
        }
    }

    
    /**
     * Does the same binding through greenDAO's DatabaseStatement; both bindValues methods must
     * stay in step with the Properties ordinals.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Object entity) {
        stmt.clearBindings();

        Long id = ((VodKind) entity).getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, ((VodKind) entity).getSort());
        stmt.bindString(3, ((VodKind) entity).getName());
        stmt.bindString(4, ((VodKind) entity).getTypeId());

        String className = ((VodKind) entity).getClassName();
        if (className != null) {
            stmt.bindString(5, className);
        }

        String area = ((VodKind) entity).getArea();
        if (area != null) {
            stmt.bindString(6, area);
        }

        String lang = ((VodKind) entity).getLang();
        if (lang != null) {
            stmt.bindString(7, lang);
        }

        String classNameTran = ((VodKind) entity).getClassNameTran();
        if (classNameTran != null) {
            stmt.bindString(8, classNameTran);
        }

        String areaTran = ((VodKind) entity).getAreaTran();
        if (areaTran != null) {
            stmt.bindString(9, areaTran);
        }

        String langTran = ((VodKind) entity).getLangTran();
        if (langTran != null) {
            stmt.bindString(10, langTran);
        }
    }

}
