/*
 * Helpers shared by the Robolectric tests. They start MainActivity, run posted main-looper work,
 * and poll for results that come from other threads. They also build key presses from a given
 * input device, build an options menu that routes selections back to the activity, and record the
 * keys the portal receives.
 */
package com.telvovia.stbemu;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.telvovia.stbemu.gui.AppController;
import com.telvovia.stbemu.gui.PortalView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests. */
public final class TestSupport {

    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Work posted during startup runs before the test looks at the screen.
        idle();
        return activity;
    }

    /** Runs what was posted to the UI thread. */
    public static void idle() {
        // Runs everything queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the UI thread's work until the condition holds, as okhttp answers on its own threads;
     * gives up after 30 s, which a loaded machine still keeps within.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 3000 rounds of a 10 ms sleep plus an idle give the 30 s. On timeout it returns quietly,
        // and the caller's next assertion reports the failure.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Presses a key of the device (null: none) on the activity and releases it after the time held. */
    public static void press(Activity activity, InputDevice device, int keyCode, long held) {
        // The up event's time is held ms after the down event at 0, so held 2000 reads as a
        // two-second press and 0 as an instant one.
        for (KeyEvent event : Arrays.asList(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0),
                new KeyEvent(0, held, KeyEvent.ACTION_UP, keyCode, 0))) {
            // The device decides which remote's bindings apply; null leaves the event with no
            // device.
            shadowOf(event).setDevice(device);
            activity.dispatchKeyEvent(event);
        }
        // Handling the keys may post work, which idle runs.
        idle();
    }

    /** The options menu; an item that no provider handles goes to onOptionsItemSelected. */
    public static Menu optionsMenu(MainActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        // performIdentifierAction falls back to this callback, so the activity's own selection
        // code runs.
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return activity.onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        // The activity fills the menu exactly as it would for the system.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /**
     * Records the key codes that the portal view is sent, one per key press. Robolectric's WebView
     * takes no key events, so a portal view that records them takes the place of the real one.
     */
    public static List<Integer> portalKeys(MainActivity activity) {
        List<Integer> keys = new ArrayList<>();
        AppController.getInstance().setActiveView(new PortalView(activity, null) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    keys.add(event.getKeyCode());
                }
                // Returning true consumes the event; up events are not recorded, so each press
                // adds one code.
                return true;
            }
        });
        // The list is empty now and fills later as presses arrive, so callers keep the reference.
        return keys;
    }
}
