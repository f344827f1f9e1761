/*
 * Maps Profile to the PROFILE table; the Properties order, the CREATE TABLE columns, values and
 * the readEntity offsets must stay in step, and EntityDao does the binding and key handling.
 */
package com.telvovia.stbemu.database;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class ProfileDao extends EntityDao<Profile> {

    public static final String TABLENAME = "PROFILE";

    /**
     * Ordinals are column positions, so a new field needs the same position here, in the table, in
     * values and in readEntity.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PortalUrl = new Property(2, String.class, "portalUrl", false, "PORTAL_URL");
        public final static Property DefaultPlayer = new Property(3, String.class, "defaultPlayer", false, "DEFAULT_PLAYER");
        public final static Property PlayerSelectionLocked = new Property(4, Boolean.class, "playerSelectionLocked", false, "PLAYER_SELECTION_LOCKED");
    }

    public ProfileDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    static void createTable(Database db) {
        // The lock flag is stored as INTEGER 0 or 1 and reads back as null when never set.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"PROFILE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "\"NAME\" TEXT, \"PORTAL_URL\" TEXT, \"DEFAULT_PLAYER\" TEXT, \"PLAYER_SELECTION_LOCKED\" INTEGER);");
    }

    @Override
    protected Object[] values(Profile entity) {
        // Key first, then the columns in table order; a null id makes the insert assign a new one.
        return new Object[]{entity.getId(), entity.getName(), entity.getPortalUrl(),
                entity.getDefaultPlayer(), entity.isPlayerSelectionLocked()};
    }

    @Override
    protected Profile newEntity() {
        return new Profile();
    }

    @Override
    protected void readEntity(Cursor cursor, Profile entity, int offset) {
        // Reads from offset, where this entity's columns start in the cursor.
        entity.setId(readLong(cursor, offset));
        entity.setName(readString(cursor, offset + 1));
        entity.setPortalUrl(readString(cursor, offset + 2));
        entity.setDefaultPlayer(readString(cursor, offset + 3));
        entity.setPlayerSelectionLocked(readBoolean(cursor, offset + 4));
    }

    @Override
    protected void setKey(Profile entity, Long key) {
        entity.setId(key);
    }

    @Override
    protected Long getKey(Profile entity) {
        return entity.getId();
    }
}
