/*
 * Maps SettingsStore entities to rows of the SETTINGS table for greenDAO, through the EntityDao
 * base. Four things must agree on one column order: the Properties ordinals, the columns in
 * createTable, the array built by values and the cursor offsets read in readEntity. That order is
 * id, aspect ratio, profile id, player. setKey and getKey let the base class put the generated row
 * id onto the entity after an insert and find it again for updates.
 */
package com.telvovia.stbemu.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class SettingsStoreDao extends EntityDao<SettingsStore> {

    public static final String TABLENAME = "SETTINGS";

    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark the primary key, which is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AspectRatio = new Property(1, Integer.class, "aspectRatio", false, "ASPECT_RATIO");
        public final static Property ProfileId = new Property(2, Long.class, "profileId", false, "PROFILE_ID");
        public final static Property Player = new Property(3, String.class, "player", false, "PLAYER");
    }

    public SettingsStoreDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    static void createTable(Database db) {
        // IF NOT EXISTS lets this run on every start without failing when the table is already
        // there. AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"SETTINGS\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "\"ASPECT_RATIO\" INTEGER, \"PROFILE_ID\" INTEGER, \"PLAYER\" TEXT);");
    }

    @Override
    protected Object[] values(SettingsStore entity) {
        return new Object[]{entity.getId(), entity.getAspectRatio(), entity.getProfileId(), entity.getPlayer()};
    }

    @Override
    protected SettingsStore newEntity() {
        return new SettingsStore();
    }

    @Override
    protected void readEntity(Cursor cursor, SettingsStore entity, int offset) {
        // offset is where this entity's columns start in the cursor. For a row read at offset 0,
        // the id is at 0, the aspect ratio at 1, the profile id at 2 and the player at 3.
        entity.setId(readLong(cursor, offset));
        entity.setAspectRatio(readInt(cursor, offset + 1));
        entity.setProfileId(readLong(cursor, offset + 2));
        entity.setPlayer(readString(cursor, offset + 3));
    }

    @Override
    protected void setKey(SettingsStore entity, Long key) {
        entity.setId(key);
    }

    @Override
    protected Long getKey(SettingsStore entity) {
        return entity.getId();
    }
}
