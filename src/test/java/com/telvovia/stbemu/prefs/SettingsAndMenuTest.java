/*
 * Robolectric tests of the settings screens opened from the drawer and of the options menu's
 * profile and aspect ratio submenus. openFromDrawer clicks a drawer row, builds AppSettings from
 * the intent MainActivity started and returns its first fragment. Preferences are set through that
 * fragment as a user would set them. Each result is then read from the database, from the default
 * shared preferences or from the views. Picking a profile must replace the running main screen
 * with a new one that shows the picked portal.
 */
package com.telvovia.stbemu.prefs;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.SubMenu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.ProfileManager;
import com.lannoren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telvovia.stbemu.TestSupport.idle;
import static com.telvovia.stbemu.TestSupport.optionsMenu;
import static com.telvovia.stbemu.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMenuTest {

    /** Clicks a drawer entry and opens the settings screen that it asks for. */
    private static PreferenceFragment openFromDrawer(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.drawer_list);
        // The row view is taken from the adapter and clicked itself. In these tests position 0
        // opens profile settings and position 2 opens common settings.
        drawer.getAdapter().getView(position, null, drawer).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(AppSettings.class, intent).setup().get();
        // The preference screen is taken to be the first fragment of the settings activity.
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void profileSettingsEditTheCurrentProfile() {
        MainActivity main = startMain();
        PreferenceFragment fragment = openFromDrawer(main, 0);
        ((EditTextPreference) fragment.findPreference("portal_url")).setText("http://portal.test/");
        ((ListPreference) fragment.findPreference("default_player")).setValue("android");
        ((CheckBoxPreference) fragment.findPreference("player_selection_locked")).setChecked(true);

        // Setting each preference must already have stored it in the current profile, which is the
        // first profile here.
        Profile profile = App.getDatabase().getProfiles().get(0);
        assertEquals("http://portal.test/", profile.getPortalUrl());
        assertEquals("android", profile.getDefaultPlayer());
        assertTrue(profile.isPlayerSelectionLocked());
    }

    @Test
    public void commonSettingsOpenWithTheirTitleAndKeepTheUpdateUrl() {
        PreferenceFragment fragment = openFromDrawer(startMain(), 2);
        assertEquals("Common settings", fragment.getActivity().getTitle().toString());
        ((EditTextPreference) fragment.findPreference("update_url")).setText("http://updates.test/");
        // update_url is kept in the default shared preferences, not in the database.
        assertEquals("http://updates.test/", PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
                .getString("update_url", null));
    }

    @Test
    public void pickingAProfileMakesItCurrentAndRestartsTheScreen() {
        Profile second = ProfileManager.getInstance().createProfile("Second");
        second.setPortalUrl("http://second.test/");
        MainActivity main = startMain();
        // The second profile is inserted after the main screen starts, so the profiles submenu
        // must read the database when it opens.
        App.getDatabase().insert(second);
        Menu menu = optionsMenu(main);
        menu.performIdentifierAction(R.id.menu_profiles, 0);
        SubMenu profiles = menu.findItem(R.id.menu_profiles).getSubMenu();
        // The current profile comes first and is checked; the new one follows, unchecked.
        assertEquals(2, profiles.size());
        assertTrue(profiles.getItem(0).isChecked());
        assertFalse(profiles.getItem(1).isChecked());

        profiles.performIdentifierAction(profiles.getItem(1).getItemId(), 0);
        idle();
        assertEquals(second.getId(), App.getDatabase().getSettings().getProfileId());
        // The old main reference is not replaced, so the restarted instance is fetched through
        // AppActions.
        MainActivity restarted = (MainActivity) AppActions.getCurrentActivity();
        assertNotSame(main, restarted);
        assertEquals("http://second.test/", shadowOf((WebView) restarted.findViewById(R.id.portal_view)).getLastLoadedUrl());
    }

    @Test
    public void aspectRatioIsCheckedStoredAndSizesTheVideo() {
        MainActivity main = startMain();
        Menu menu = optionsMenu(main);
        menu.performIdentifierAction(R.id.menu_aspect_ratio, 0);
        SubMenu ratios = menu.findItem(R.id.menu_aspect_ratio).getSubMenu();
        // Auto is checked before anything is picked.
        assertTrue(ratios.findItem(R.id.btn_aspect_ratio_auto).isChecked());

        ratios.performIdentifierAction(R.id.btn_aspect_ratio_16_9, 0);
        assertEquals(Integer.valueOf(4), App.getDatabase().getSettings().getAspectRatio());
        ViewGroup.LayoutParams video = main.findViewById(R.id.video_surface).getLayoutParams();
        int width = main.findViewById(R.id.main_frame).getWidth();
        assertEquals(width, video.width);
        // The video fills the frame's width, and its height is width times 9/16, rounded. A
        // 1000-pixel frame gives 562.5, which rounds to 563.
        assertEquals(Math.round(width * 9 / 16f), video.height);
        // Reopening the submenu shows the stored choice as checked.
        menu.performIdentifierAction(R.id.menu_aspect_ratio, 0);
        assertTrue(ratios.findItem(R.id.btn_aspect_ratio_16_9).isChecked());
    }
}
