/*
 * Static helpers used by screens and background threads alike. init stores the Application and
 * tracks the resumed activity through lifecycle callbacks. The other methods post work to the main
 * looper, show toasts and dialogs, and read display and UI mode facts. init must run before
 * showMessage(String) or getDeviceType, which both use the stored application.
 */
package com.telvovia.stbemu.util;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvovia.stbemu.gui.AppController;
import com.telvovia.stbemu.gui.PortalView;
import com.lannoren.R;

/**
 * App-wide actions that any screen or background thread may call.
 */
public class AppActions {

    /**
     * Set by init and null until then.
     */
    private static Application application;
    /**
     * The activity between its onResume and onPause, otherwise null; getCurrentActivity returns
     * it.
     */
    private static Activity currentActivity;

    /** Called once by the App; from then on the resumed activity is tracked. */
    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the tracked activity is cleared, so a late pause of an older activity
                // leaves a newer resumed one in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        // Posts even when already on the main thread, so the runnable always runs later and never
        // inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The portal view loads the current profile's portal URL again. */
    public static void reloadPortal() {
        // The active view is looked up when the runnable runs, and nothing happens when there is
        // none.
        runOnUiThread(() -> {
            PortalView portal = AppController.getInstance().getActiveView();
            if (portal != null) {
                portal.loadPortal();
            }
        });
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(String message) {
        // Uses the application context, so it works with no activity resumed and from any thread.
        runOnUiThread(() -> showMessage(application, message));
    }

    public static void showDialog(Context context, int title, int message, boolean cancelable) {
        // The OK button has no listener and only dismisses the dialog; with cancelable false, back
        // and outside taps do not close it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /** True when the real display is taller or wider than the part that apps may use. */
    public static boolean hasSoftButtons(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        // getRealMetrics gives the full panel and getMetrics the part left for apps; for example,
        // real 1080x1920 with usable 1080x1794 returns true.
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    /** 0 phone, 1 tablet, 2 TV. */
    public static int getDeviceType() {
        UiModeManager uiMode = (UiModeManager) application.getSystemService(Context.UI_MODE_SERVICE);
        // TV mode wins whatever the size.
        if (uiMode.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 2;
        }
        // Otherwise the smallest width decides: 720 dp gives 1, 360 dp gives 0, and exactly 600
        // counts as a tablet.
        return application.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }
}
