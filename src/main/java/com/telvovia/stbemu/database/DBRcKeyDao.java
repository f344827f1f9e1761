/*
 * Maps RcKeyEntity to the RC_KEY table. createTable defines the columns and a uniqueness rule,
 * Properties names the columns for queries, and values and readEntity turn an entity into a row
 * and back in the same column order. EntityDao handles statement binding and keys.
 */
package com.telvovia.stbemu.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBRcKeyDao extends EntityDao<RcKeyEntity> {

    public static final String TABLENAME = "RC_KEY";

    /**
     * Property ordinals are column positions; they must match values, the readEntity offsets and
     * the CREATE TABLE order, or fields land in the wrong columns.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property KeyCode = new Property(1, Integer.class, "keyCode", false, "KEY_CODE");
        public final static Property Action = new Property(2, String.class, "action", false, "ACTION");
        public final static Property LongPress = new Property(3, Boolean.class, "longPress", false, "LONG_PRESS");
        public final static Property IsDefault = new Property(4, Boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property RemoteControlId = new Property(5, Long.class, "remoteControlId", false, "REMOTE_CONTROL_ID");
    }

    public DBRcKeyDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** One binding per key code, long press flag and remote control. */
    static void createTable(Database db) {
        // Booleans are stored as INTEGER 0 or 1; AUTOINCREMENT keeps the ids of deleted rows from
        // being reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"RC_KEY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "\"KEY_CODE\" INTEGER, \"ACTION\" TEXT, \"LONG_PRESS\" INTEGER, \"IS_DEFAULT\" INTEGER, "
                + "\"REMOTE_CONTROL_ID\" INTEGER);");
        // Inserting a second binding with the same remote, key code and long press flag fails with
        // a constraint error; SQLite treats NULLs as distinct here, so rows with a null in one of
        // these columns don't clash.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IDX_RC_KEY_UNIQUE ON \"RC_KEY\" "
                + "(\"REMOTE_CONTROL_ID\", \"KEY_CODE\", \"LONG_PRESS\");");
    }

    @Override
    protected Object[] values(RcKeyEntity entity) {
        // The key comes first, then the columns in table order.
        return new Object[]{entity.getId(), entity.getKeyCode(), entity.getAction(),
                entity.getLongPress(), entity.getIsDefault(), entity.getRemoteControlId()};
    }

    @Override
    protected RcKeyEntity newEntity() {
        return new RcKeyEntity();
    }

    @Override
    protected void readEntity(Cursor cursor, RcKeyEntity entity, int offset) {
        // offset is where this entity's columns start in the cursor; each field keeps a NULL as
        // null.
        entity.setId(readLong(cursor, offset));
        entity.setKeyCode(readInt(cursor, offset + 1));
        entity.setAction(readString(cursor, offset + 2));
        entity.setLongPress(readBoolean(cursor, offset + 3));
        entity.setIsDefault(readBoolean(cursor, offset + 4));
        entity.setRemoteControlId(readLong(cursor, offset + 5));
    }

    @Override
    protected void setKey(RcKeyEntity entity, Long key) {
        entity.setId(key);
    }

    @Override
    protected Long getKey(RcKeyEntity entity) {
        return entity.getId();
    }
}
