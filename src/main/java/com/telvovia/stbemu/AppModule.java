/*
 * Tells Dagger how to build the shared objects: the session comes from App, the settings row from
 * the session, and PlayerManager from the session, the settings and the profile manager.
 */
package com.telvovia.stbemu;

import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.telvovia.stbemu.player.PlayerManager;
import com.telvovia.stbemu.util.ProfileManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    @Provides
    @Singleton
    DaoSession provideDaoSession() {
        return App.getDatabase();
    }

    @Provides
    @Singleton
    SettingsStore provideSettings(DaoSession database) {
        return database.getSettings();
    }

    @Provides
    @Singleton
    ProfileManager provideProfileManager() {
        return ProfileManager.getInstance();
    }

    @Provides
    @Singleton
    PlayerManager providePlayerManager(DaoSession database, SettingsStore settings,
                                       ProfileManager profileManager) {
        // Built once per component because the provider is singleton scoped.
        return new PlayerManager(database, settings, profileManager);
    }
}
