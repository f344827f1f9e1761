/*
 * Imitates the Crashlytics static facade, which forwards to a single shared core.
 */
package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-report service, which is not rebuilt here: exceptions go to
 * the Android log instead of a server.
 */
public class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static void logException(Throwable throwable) {
        INSTANCE.core.logException(throwable);
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Log.e("Crashlytics", "Logged exception", throwable);
        }
    }
}
