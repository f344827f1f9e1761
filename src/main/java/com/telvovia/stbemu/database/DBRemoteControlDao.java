/*
 * Maps RemoteControlEntity to the REMOTE_CONTROL table; as with the other DAOs, the Properties
 * order, the CREATE TABLE columns, values and the readEntity offsets must agree, and EntityDao
 * does the binding and key handling.
 */
package com.telvovia.stbemu.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBRemoteControlDao extends EntityDao<RemoteControlEntity> {

    public static final String TABLENAME = "REMOTE_CONTROL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Descriptor = new Property(2, String.class, "descriptor", false, "DESCRIPTOR");
    }

    public DBRemoteControlDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    static void createTable(Database db) {
        // RC_KEY rows point here through REMOTE_CONTROL_ID; no foreign key is declared, so
        // deleting a remote leaves its bindings in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"REMOTE_CONTROL\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "\"NAME\" TEXT, \"DESCRIPTOR\" TEXT);");
    }

    @Override
    protected Object[] values(RemoteControlEntity entity) {
        return new Object[]{entity.getId(), entity.getName(), entity.getDescriptor()};
    }

    @Override
    protected RemoteControlEntity newEntity() {
        return new RemoteControlEntity();
    }

    @Override
    protected void readEntity(Cursor cursor, RemoteControlEntity entity, int offset) {
        // Reads from offset, the first column of this entity in the cursor.
        entity.setId(readLong(cursor, offset));
        entity.setName(readString(cursor, offset + 1));
        entity.setDescriptor(readString(cursor, offset + 2));
    }

    @Override
    protected void setKey(RemoteControlEntity entity, Long key) {
        entity.setId(key);
    }

    @Override
    protected Long getKey(RemoteControlEntity entity) {
        return entity.getId();
    }
}
