/*
 * Brings profiles loaded from old backups up to the current fields. It builds a default profile
 * for each one and copies over every field that is null, then writes each profile back with one
 * database update.
 */
package com.telvovia.stbemu.update;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.util.ProfileManager;

import java.util.List;

/**
 * Profiles restored from backups of older versions lack the newer fields: each null field gets
 * the default of a new profile.
 */
public class ProfileUpdater {

    public static void updateProfiles(List<Profile> profiles) {
        for (Profile profile : profiles) {
            // createProfile returns a new unsaved profile and passes the name through, so a null
            // name becomes "Default profile" and any other name stays as it is.
            Profile defaults = ProfileManager.getInstance().createProfile(profile.getName());
            profile.setName(defaults.getName());
            if (profile.getPortalUrl() == null) {
                profile.setPortalUrl(defaults.getPortalUrl());
            }
            if (profile.getDefaultPlayer() == null) {
                profile.setDefaultPlayer(defaults.getDefaultPlayer());
            }
            // The flag is a Boolean, so null is possible and is filled with false from the
            // defaults.
            if (profile.isPlayerSelectionLocked() == null) {
                profile.setPlayerSelectionLocked(defaults.isPlayerSelectionLocked());
            }
            App.getDatabase().update(profile);
        }
    }
}
