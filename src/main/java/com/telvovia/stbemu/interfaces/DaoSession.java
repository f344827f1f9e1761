/*
 * Entities are loaded, saved and deleted by class and key, with helpers for the single settings
 * row and for the profiles. PlayerManager writes the settings row back through update. getSession
 * exposes the underlying greenDAO session for calls that these methods do not cover.
 */
package com.telvovia.stbemu.interfaces;

import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.SettingsStore;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * The app's database: entities are loaded and saved by their class.
 */
public interface DaoSession {

    <T, K> T load(Class<T> entityClass, K key);

    <T, K> List<T> loadAll(Class<T> entityClass);

    /** Returns the new row id. */
    <T> long insert(T entity);

    <T> void update(T entity);

    <T> void deleteAll(Class<T> entityClass);

    <T> void deleteByKey(Class<T> entityClass, Long key);

    /** The one entity that meets all conditions, or null when none does. */
    <T> T findUnique(Class<T> entityClass, WhereCondition... conditions);

    /** The one settings row, made on first use. */
    SettingsStore getSettings();

    Profile getProfile(Long id);

    List<Profile> getProfiles();

    AbstractDaoSession getSession();
}
