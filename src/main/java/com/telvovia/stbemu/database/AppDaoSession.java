/*
 * Wraps the SQLite database in one greenDAO session. open creates the file and the tables, the
 * constructor registers one DAO per entity class, and the DaoSession methods load, insert, query
 * and delete through those DAOs. Settings live in one row with a fixed id, which getSettings
 * creates on first use.
 */
package com.telvovia.stbemu.database;

import android.content.Context;

import com.telvovia.stbemu.interfaces.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.Arrays;
import java.util.List;

/**
 * The greenDAO session over the app's SQLite database. Entities are cached per session, so a row
 * loaded twice is the same object.
 */
public class AppDaoSession extends AbstractDaoSession implements DaoSession {

    /**
     * Key of the single settings row.
     */
    private static final long SETTINGS_ID = 1L;

    public AppDaoSession(Database db) {
        super(db);
        // An entity class must be registered before the session can load, insert or query it.
        register(db, RcKeyEntity.class, DBRcKeyDao.class);
        register(db, RemoteControlEntity.class, DBRemoteControlDao.class);
        register(db, Profile.class, ProfileDao.class);
        register(db, SettingsStore.class, SettingsStoreDao.class);
    }

    /** Opens the database, creating the tables on first open. */
    public static AppDaoSession open(Context context) {
        // Database version 1; onCreate runs only when the database file is first created.
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context, "stbemu.db", 1) {
            @Override
            public void onCreate(Database db) {
                DBRcKeyDao.createTable(db);
                DBRemoteControlDao.createTable(db);
                ProfileDao.createTable(db);
                SettingsStoreDao.createTable(db);
            }
        };
        return new AppDaoSession(helper.getWritableDb());
    }

    private <T> void register(Database db, Class<T> entityClass,
                              Class<? extends EntityDao<T>> daoClass) {
        // Session identity scope makes the DAO cache the entities it loads in this session.
        DaoConfig config = new DaoConfig(db, daoClass);
        config.initIdentityScope(IdentityScopeType.Session);
        try {
            // Each DAO must declare a public (DaoConfig, AbstractDaoSession) constructor; without
            // one, opening fails with IllegalStateException.
            registerDao(entityClass, daoClass.getConstructor(DaoConfig.class, AbstractDaoSession.class)
                    .newInstance(config, this));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The cast holds because every DAO registered here extends EntityDao, whose key type is Long.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> void deleteByKey(Class<T> entityClass, Long key) {
        ((AbstractDao<T, Long>) getDao(entityClass)).deleteByKey(key);
    }

    @Override
    public <T> T findUnique(Class<T> entityClass, WhereCondition... conditions) {
        // At least one condition is required, since the first goes as the where argument and the
        // rest as extra ones; unique returns null when no row matches.
        return queryBuilder(entityClass)
                .where(conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length))
                .unique();
    }

    @Override
    public SettingsStore getSettings() {
        // On a new database there is no row 1, so a row with aspect ratio 0 (auto) and a null
        // profile and player is inserted and returned.
        SettingsStore settings = load(SettingsStore.class, SETTINGS_ID);
        if (settings == null) {
            settings = new SettingsStore();
            settings.setId(SETTINGS_ID);
            settings.setAspectRatio(0);
            insert(settings);
        }
        return settings;
    }

    @Override
    public Profile getProfile(Long id) {
        return load(Profile.class, id);
    }

    @Override
    public List<Profile> getProfiles() {
        return loadAll(Profile.class);
    }

    /**
     * Exposes the greenDAO session itself to callers that hold only the DaoSession interface.
     */
    @Override
    public AbstractDaoSession getSession() {
        return this;
    }
}
