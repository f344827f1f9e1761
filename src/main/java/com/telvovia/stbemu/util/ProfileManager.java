/*
 * Resolves the current profile from the profile id in the settings row, and repairs the choice
 * when the id is null or points at no row. It also builds default profiles. Because of the repair,
 * getCurrentProfile may insert a profile and rewrite the settings, so even a read can write to the
 * database.
 */
package com.telvovia.stbemu.util;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.interfaces.DaoSession;

import java.util.List;

/**
 * Knows which profile is current; the choice is kept in the settings row.
 */
public class ProfileManager {

    private static final ProfileManager INSTANCE = new ProfileManager();

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    /**
     * The settings' profile. Without one, the first profile becomes current, and an empty table
     * gets a new default profile first.
     */
    public Profile getCurrentProfile() {
        DaoSession database = App.getDatabase();
        Long id = database.getSettings().getProfileId();
        // A stale id, such as that of a deleted profile, gives null here and falls through to the
        // repair.
        Profile profile = id == null ? null : database.getProfile(id);
        if (profile == null) {
            List<Profile> profiles = database.getProfiles();
            if (profiles.isEmpty()) {
                profile = createProfile(null);
                // The insert comes before setCurrentProfile because the id stored there is filled
                // in by the insert.
                database.insert(profile);
            } else {
                profile = profiles.get(0);
            }
            // The repaired choice is saved, so later calls find it directly.
            setCurrentProfile(profile.getId());
        }
        return profile;
    }

    /** A new profile with default values, not yet saved. */
    public Profile createProfile(String name) {
        Profile profile = new Profile();
        // Defaults are an empty portal URL, the player "auto" and an unlocked selection; callers
        // must insert the profile themselves.
        profile.setName(name == null ? "Default profile" : name);
        profile.setPortalUrl("");
        profile.setDefaultPlayer("auto");
        profile.setPlayerSelectionLocked(false);
        return profile;
    }

    public void setCurrentProfile(Long id) {
        SettingsStore settings = App.getDatabase().getSettings();
        // Writes the whole settings row; a null id clears the choice, and the next
        // getCurrentProfile repairs it.
        settings.setProfileId(id);
        App.getDatabase().update(settings);
    }
}
