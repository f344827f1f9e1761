/*
 * Gson writes the public fields under their own names, metadata and profiles.
 */
package com.telvovia.stbemu.gui.activities;

import com.google.gson.JsonObject;
import com.telvovia.stbemu.database.Profile;

import java.util.List;

/** profiles.json of a backup. */
public class ProfilesBackup {
    public JsonObject metadata;
    public List<Profile> profiles;
}
