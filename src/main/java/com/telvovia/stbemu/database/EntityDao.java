/*
 * Implements the greenDAO row mapping once for all the DAOs. A subclass supplies only the column
 * values, a new empty entity and key access; this class binds values to statements, reads keys and
 * nullable columns, and writes the generated row id back after an insert.
 */
package com.telvovia.stbemu.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Shared part of the DAOs: every table has a Long primary key in column 0, and each DAO lists its
 * entity's column values in the order of its Properties.
 */
abstract class EntityDao<T> extends AbstractDao<T, Long> {

    EntityDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Column values in Properties order, the key first. */
    protected abstract Object[] values(T entity);

    protected abstract T newEntity();

    protected abstract void setKey(T entity, Long key);

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        T entity = newEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return readLong(cursor, offset);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Removes values left from an earlier use of the compiled statement before binding.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value == null) {
                // Statement parameters are 1-based, hence i + 1; a null id binds NULL, so SQLite
                // assigns a new row id on insert.
                stmt.bindNull(i + 1);
            } else if (value instanceof Boolean) {
                // Booleans become 1 or 0.
                stmt.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                // Integer and Long bind as long; any other Number would lose its fraction here.
                stmt.bindLong(i + 1, ((Number) value).longValue());
            } else {
                // Anything else is bound as its toString text.
                stmt.bindString(i + 1, value.toString());
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Sends the raw statement through the same mapping.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // The key column is the row id, so the entity gets its new id and later updates find its
        // row.
        setKey(entity, rowId);
        return rowId;
    }

    @Override
    protected boolean hasKey(T entity) {
        // An entity with no id counts as not yet inserted.
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    static Long readLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static Integer readInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static Boolean readBoolean(Cursor cursor, int index) {
        // Any non-zero stored value reads as true; NULL stays null instead of false.
        return cursor.isNull(index) ? null : cursor.getShort(index) != 0;
    }

    static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
