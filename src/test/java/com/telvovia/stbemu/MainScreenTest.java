/*
 * Robolectric tests of the main screen: drawer entries, on-screen remote buttons, the touch layer,
 * hiding and showing controls, the keyboard from the menu, and the update check. Each test starts
 * MainActivity through TestSupport.startMain. Where key presses matter, a recording portal view is
 * installed with portalKeys. The main looper is drained with idle before asserting, since the app
 * posts its work there.
 */
package com.telvovia.stbemu;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.gui.ControlsOverlay;
import com.telvovia.stbemu.gui.DrawerItem;
import com.telvovia.stbemu.gui.fragments.ScreenButtonsFragment;
import com.telvovia.stbemu.gui.fragments.TouchControlFragment;
import com.telvovia.stbemu.gui.keyboard.KeyboardApi;
import com.telvovia.stbemu.util.ProfileManager;
import com.lannoren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static com.telvovia.stbemu.TestSupport.idle;
import static com.telvovia.stbemu.TestSupport.portalKeys;
import static com.telvovia.stbemu.TestSupport.startMain;
import static com.telvovia.stbemu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void drawerEntriesDoTheirJobsAndCloseTheDrawer() {
        MainActivity activity = startMain();
        Profile profile = ProfileManager.getInstance().getCurrentProfile();
        // The portal URL is set before the drawer loop so that "Reload portal" has a URL to load,
        // which is checked at the end.
        profile.setPortalUrl("http://portal.test/c/");
        App.getDatabase().update(profile);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView list = activity.findViewById(R.id.drawer_list);
        ListAdapter adapter = list.getAdapter();
        List<String> started = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The drawer is reopened for each entry, as every click must close it again.
            drawer.openDrawer(GravityCompat.START, false);
            adapter.getView(i, null, list).performClick();
            // Drawer actions are posted, so idle runs them before the checks.
            idle();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // getNextStartedActivity removes the intent it returns, so each entry sees only the
            // intent it started, or null.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The regex strips lower-case package parts, so
            // "com.telvovia.stbemu.prefs.AppSettings" becomes "AppSettings".
            // ":android:show_fragment" is PreferenceActivity's EXTRA_SHOW_FRAGMENT key, which is
            // null for other activities.
            started.add(((DrawerItem) adapter.getItem(i)).title + ": " + (intent == null ? null
                    : (intent.getComponent().getClassName() + " " + intent.getStringExtra(":android:show_fragment"))
                    .replaceAll("[a-z.]+\\.", "")));
        }
        // The order follows the adapter; entries that act in place, the reload and the update
        // check, start no activity.
        assertEquals(Arrays.asList("Profile settings: AppSettings ProfileSettingsFragment",
                "IPTV providers: SelectIptvProviderActivity null",
                "Common settings: AppSettings CommonSettingsFragment",
                "Reload portal: null",
                "Keymaps: KeymapActivity null",
                "Save and restore settings: SaveRestoreSettingsActivity null",
                "Check for updates: null"), started);
        // Reload portal loaded the profile URL that was set above.
        assertEquals("http://portal.test/c/", shadowOf((WebView) activity.findViewById(R.id.portal_view)).getLastLoadedUrl());
        // With no update_url set, checking for updates only shows this toast.
        assertEquals("No update server is set in Common settings", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenButtonsSendTheirKeysToThePortal() {
        MainActivity activity = startMain();
        List<Integer> keys = portalKeys(activity);
        // One button for each expected code below, in the same order.
        int[] buttons = {R.id.btn_ok, R.id.btn_left, R.id.btn_right, R.id.btn_up, R.id.btn_down,
                R.id.btn_channel_plus, R.id.btn_channel_minus, R.id.btn_PgUp, R.id.btn_PgDown,
                R.id.btn_red, R.id.btn_green, R.id.btn_yellow, R.id.btn_blue, R.id.btn_play_pause,
                R.id.btn_backward, R.id.btn_forward, R.id.btn_back, R.id.btn_volume_up, R.id.btn_volume_down};
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        idle();
        // For example, btn_ok gives 23 (KEYCODE_DPAD_CENTER), and the red to blue buttons give 183
        // to 186, the KEYCODE_PROG_ colour keys.
        assertEquals(Arrays.asList(23, 21, 22, 19, 20, 166, 167, 92, 93, 183, 184, 185, 186, 85, 89, 90, 3, 24, 25), keys);
    }

    @Test
    public void switchButtonsSwapTheControlsAndTheTouchLayerSendsArrows() {
        MainActivity activity = startMain();
        List<Integer> keys = portalKeys(activity);
        // Replaces ScreenButtonsFragment with TouchControlFragment in controls_container.
        activity.findViewById(R.id.switch_to_touch).performClick();
        Fragment controls = activity.getSupportFragmentManager().findFragmentById(R.id.controls_container);
        assertTrue(controls instanceof TouchControlFragment);
        // A touch with no movement is a tap and gives DPAD_CENTER.
        touch(controls.getView(), 100, 100, 100, 100);
        // Moving 200 px right and 20 px down gives RIGHT.
        touch(controls.getView(), 100, 100, 300, 120);
        // Moving 200 px up and 10 px left gives UP; in both cases the larger movement wins.
        touch(controls.getView(), 100, 300, 90, 100);
        idle();
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP), keys);
        // The switch button inside the touch fragment leads back to the screen buttons.
        controls.getView().findViewById(R.id.switch_to_touch).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.controls_container) instanceof ScreenButtonsFragment);
    }

    @Test
    public void hiddenControlsShowAgainOnTheNextTouch() {
        MainActivity activity = startMain();
        ControlsOverlay.getInstance().setVisible(false);
        View controls = activity.findViewById(R.id.screen_buttons_layout);
        // Hidden means INVISIBLE, not GONE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, controls.getVisibility());
        // Any touch down on the activity, here at (5, 5), brings the controls back.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    /**
     * Sends a down event, then an up event 10 ms later with no moves between, so only the end
     * points count.
     */
    private static void touch(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void keyboardFromTheMenuTypesIntoThePortalAndHides() {
        MainActivity activity = startMain();
        List<Integer> keys = portalKeys(activity);
        // The keyboard item reaches onOptionsItemSelected through the callback in
        // TestSupport.optionsMenu.
        TestSupport.optionsMenu(activity).performIdentifierAction(R.id.menu_keyboard, 0);
        View keyboard = activity.getSupportFragmentManager().findFragmentById(R.id.keyboard_container).getView();
        // The object the keyboard page's script calls as "api" is taken from the WebView shadow
        // and called directly.
        KeyboardApi api = (KeyboardApi) shadowOf((WebView) keyboard.findViewById(R.id.keyboard_web_view)).getJavascriptInterface("api");
        api.sendKey(KeyEvent.KEYCODE_A);
        // hide sets the keyboard fragment's view to GONE; choosing the menu item again shows it.
        api.hide();
        idle();
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_A), keys);
        assertEquals(View.GONE, keyboard.getVisibility());
        TestSupport.optionsMenu(activity).performIdentifierAction(R.id.menu_keyboard, 0);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
    }

    @Test
    public void updateCheckOffersANewerVersionOrSaysWhy() throws Exception {
        MockWebServer server = new MockWebServer();
        // The responses are served in order: the first, one version code higher, counts as newer,
        // and the second counts as current.
        server.enqueue(new MockResponse().setBody("{\"versionCode\": 10080001, \"url\": \"http://example.test/app.apk\"}"));
        server.enqueue(new MockResponse().setBody("{\"versionCode\": 10080000, \"url\": \"http://example.test/app.apk\"}"));
        server.start();
        MainActivity activity = startMain();
        // Points the update check at the mock server.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("update_url", server.url("/update").toString()).commit();

        // The request runs on okhttp threads, so waitFor polls while running the posted UI work.
        activity.checkForUpdates(false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts an activity whose data is the APK URL from the response.
        assertEquals("http://example.test/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.checkForUpdates(false);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The app is up to date", ShadowToast.getTextOfLatestToast());

        // With the server down, the request fails.
        server.shutdown();
        activity.checkForUpdates(false);
        // The latest toast text is already set from "up to date", so the test waits for the second
        // toast overall instead.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("The update server did not answer", ShadowToast.getTextOfLatestToast());
    }
}
