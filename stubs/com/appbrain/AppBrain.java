/*
 * Imitates the AppBrain SDK entry point.
 */
package com.appbrain;

import android.content.Context;

/**
 * Stand-in for the AppBrain ad service, which is not rebuilt here: init does nothing.
 */
public class AppBrain {

    public static void init(Context context) {
    }
}
