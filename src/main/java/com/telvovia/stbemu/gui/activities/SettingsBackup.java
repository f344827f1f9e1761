/*
 * Gson writes both fields; metadata is the same object that goes into profiles.json.
 */
package com.telvovia.stbemu.gui.activities;

import com.google.gson.JsonObject;
import com.telvovia.stbemu.database.SettingsStore;

/** settings.json of a backup. */
public class SettingsBackup {
    public JsonObject metadata;
    public SettingsStore settings;
}
