/*
 * Thin wrapper over android.util.Log that fixes the tag once per logger, so each level method
 * passes only the message.
 */
package com.telvovia.stbemu.util.logging;

import android.util.Log;

/**
 * Writes to the Android log under the simple name of the class it was made for.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> forClass) {
        // Makes a new instance on every call; the tag is the simple name, for example
        // ProfileManager for com.telvovia.stbemu.util.ProfileManager.
        return new Logger(forClass.getSimpleName());
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }
}
