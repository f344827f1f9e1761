/*
 * Keeps app-wide singletons in static fields: onCreate opens the database and builds the Dagger
 * component, and the static getters hand both out, returning null until onCreate has run.
 */
package com.telvovia.stbemu;

import android.app.Application;

import com.telvovia.stbemu.database.AppDaoSession;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.telvovia.stbemu.util.AppActions;

/**
 * Opens the database and builds the injection component when the app starts.
 */
public class App extends Application {

    private static AppComponent appComponent;
    private static DaoSession database;

    @Override
    public void onCreate() {
        super.onCreate();
        AppActions.init(this);
        // The database must be open before anything asks the component for a DaoSession, since
        // AppModule supplies it from getDatabase.
        database = AppDaoSession.open(this);
        appComponent = DaggerAppComponent.create();
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static DaoSession getDatabase() {
        return database;
    }
}
