/*
 * Shows the backup folder and, on a button press, writes one zip named after the current time. It
 * reads the settings row, the profiles and every remote control with its keys from the database.
 * These are wrapped in the backup classes with shared metadata, turned into JSON with Gson and
 * stored as three entries. The user sees a message on success or failure, and failures are also
 * logged.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.RcKeyEntity;
import com.telvovia.stbemu.database.RemoteControlEntity;
import com.telvovia.stbemu.gui.activities.ProfilesBackup;
import com.telvovia.stbemu.gui.activities.RemoteControlBackup;
import com.telvovia.stbemu.gui.activities.RemoteControlsBackup;
import com.telvovia.stbemu.gui.activities.SaveRestoreSettingsActivity;
import com.telvovia.stbemu.gui.activities.SettingsBackup;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.logging.Logger;
import com.lannoren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Saves the settings, profiles and remote controls into a backup archive that
 * RestoreSettingsFragment lists and reads.
 */
public class SaveSettingsFragment extends Fragment {
    private static final Logger log = Logger.getLogger(SaveSettingsFragment.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_save_settings, container, false);
        ((TextView) rootView.findViewById(R.id.save_folder_text)).setText(
                getString(R.string.save_folder_message, SaveRestoreSettingsActivity.getStorageDirectory()));
        rootView.findViewById(R.id.save_backup_btn).setOnClickListener(this::onSaveClick);
        return rootView;
    }

    private void onSaveClick(View view) {
        // The name holds the time in the yyyy-MM-dd-HH_mm_ss pattern, with a 24-hour clock, so
        // saves at least a second apart get different names. Locale.US keeps ASCII digits whatever
        // the device language is.
        File file = new File(SaveRestoreSettingsActivity.getStorageDirectory(), "stbemu.backup-"
                + new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss", Locale.US).format(new Date()) + ".zip");
        try {
            saveToArchive(file);
            AppActions.showMessage(getContext(), getString(R.string.settings_saved_message, file.getAbsolutePath()));
        } catch (IOException | PackageManager.NameNotFoundException e) {
            log.error("Cannot save " + file + ": " + e);
            AppActions.showMessage(getContext(), getString(R.string.error_cannot_save_settings_message));
        }
    }

    private void saveToArchive(File file) throws IOException, PackageManager.NameNotFoundException {
        DaoSession database = App.getDatabase();
        JsonObject metadata = new JsonObject();
        // Every file's metadata records the app's version code, read from the package manager.
        metadata.addProperty("app_version", getContext().getPackageManager()
                .getPackageInfo(getContext().getPackageName(), 0).versionCode);

        SettingsBackup settings = new SettingsBackup();
        // The same metadata object is shared by settings.json and profiles.json.
        settings.metadata = metadata;
        settings.settings = database.getSettings();

        ProfilesBackup profiles = new ProfilesBackup();
        profiles.metadata = metadata;
        profiles.profiles = database.getProfiles();

        RemoteControlsBackup remoteControls = new RemoteControlsBackup();
        for (RemoteControlEntity remoteControl : database.loadAll(RemoteControlEntity.class)) {
            RemoteControlBackup backup = new RemoteControlBackup();
            backup.name = remoteControl.getName();
            // Each remote control's keys are found by filtering all keys on its id.
            for (RcKeyEntity key : database.loadAll(RcKeyEntity.class)) {
                if (remoteControl.getId().equals(key.getRemoteControlId())) {
                    backup.keys.add(key);
                }
            }
            remoteControls.remoteControls.add(backup);
        }

        Gson gson = new Gson();
        // try-with-resources closes the zip, which writes the archive's central directory. Without
        // that step the file would not be a readable zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            writeEntry(zip, "settings.json", gson.toJson(settings));
            writeEntry(zip, "profiles.json", gson.toJson(profiles));
            writeEntry(zip, "remote_controls.json", gson.toJson(remoteControls));
        }
    }

    /**
     * An entry must be opened before its bytes are written and closed before the next one starts;
     * the JSON is written as UTF-8.
     */
    private static void writeEntry(ZipOutputStream zip, String name, String json) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(json.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
