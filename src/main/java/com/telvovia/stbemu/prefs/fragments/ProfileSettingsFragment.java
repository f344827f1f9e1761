/*
 * Edits one profile row: the profile id comes in the fragment arguments. A custom
 * PreferenceDataStore routes every preference read and write to that Profile object, and each
 * write updates the database row at once. The default player list is filled at runtime from the
 * player manager's options: names are shown and map keys are stored.
 */
package com.telvovia.stbemu.prefs.fragments;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceDataStore;
import android.preference.PreferenceFragment;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.player.PlayerOption;
import com.lannoren.R;

import java.util.Map;

/**
 * Edits one Profile row: each change is saved to it at once.
 */
public class ProfileSettingsFragment extends PreferenceFragment {

    /**
     * Argument key for the profile's row id, set by AppSettings.showProfileSettings.
     */
    public static final String PROFILE_ID = "profile_id";

    private Profile profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile must be loaded before the XML is inflated, because the data store reads it
        // as each preference loads its value.
        profile = App.getDatabase().getProfile(getArguments().getLong(PROFILE_ID));
        // Set before addPreferencesFromResource so the preferences bind to this store rather than
        // to shared preferences.
        getPreferenceManager().setPreferenceDataStore(new ProfileDataStore());
        addPreferencesFromResource(R.xml.profile_settings);

        // Entries and entry values are paired by position, relying on values() and keySet() of the
        // same map iterating in the same order.
        Map<String, PlayerOption> options = App.getAppComponent().playerManager().getPlayerOptions();
        String[] names = new String[options.size()];
        int i = 0;
        for (PlayerOption option : options.values()) {
            names[i++] = option.getName();
        }
        ListPreference defaultPlayer = (ListPreference) findPreference("default_player");
        defaultPlayer.setEntries(names);
        // The stored value is the map key, which is what putString saves as the profile's default
        // player.
        defaultPlayer.setEntryValues(options.keySet().toArray(new String[0]));
    }

    /**
     * Maps preference keys onto Profile fields; defValue is never used, since the profile always
     * supplies the value.
     */
    private class ProfileDataStore implements PreferenceDataStore {

        @Override
        public String getString(String key, String defValue) {
            // Every key other than name and portal_url reads as the default player, including
            // default_player itself.
            switch (key) {
                case "name":
                    return profile.getName();
                case "portal_url":
                    return profile.getPortalUrl();
                default:
                    return profile.getDefaultPlayer();
            }
        }

        @Override
        public void putString(String key, String value) {
            switch (key) {
                case "name":
                    profile.setName(value);
                    break;
                case "portal_url":
                    profile.setPortalUrl(value);
                    break;
                default:
                    profile.setDefaultPlayer(value);
                    break;
            }
            // The whole row is written after each single change.
            App.getDatabase().update(profile);
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            // The key is not consulted: every boolean preference maps to the player selection
            // lock, and a null flag reads as false.
            return Boolean.TRUE.equals(profile.isPlayerSelectionLocked());
        }

        @Override
        public void putBoolean(String key, boolean value) {
            profile.setPlayerSelectionLocked(value);
            App.getDatabase().update(profile);
        }
    }
}
