/*
 * Lists backup zip archives from the app's backup directory and, once the user confirms, restores
 * settings, profiles and remote controls from the chosen archive. The adapter scans the directory
 * once, when onCreateView builds it. A click on an item asks for confirmation, and OK runs
 * restoreFromArchive on the UI thread. That method reads each archive entry as text and hands it,
 * by entry name, to a restore method that parses it with Gson and writes into the injected
 * DaoSession. Settings and profiles are merged into existing rows field by field, while remote
 * controls and their keys are replaced as a whole inside one transaction.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.RcKeyEntity;
import com.telvovia.stbemu.database.RemoteControlEntity;
import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.gui.activities.ProfilesBackup;
import com.telvovia.stbemu.gui.activities.RemoteControlBackup;
import com.telvovia.stbemu.gui.activities.RemoteControlsBackup;
import com.telvovia.stbemu.gui.activities.SaveRestoreSettingsActivity;
import com.telvovia.stbemu.gui.activities.SettingsBackup;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.telvovia.stbemu.update.ProfileUpdater;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.ProfileManager;
import com.telvovia.stbemu.util.logging.Logger;
import com.lannoren.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;

public class RestoreSettingsFragment extends Fragment {
    private static final Logger log = Logger.getLogger(RestoreSettingsFragment.class);
    @BindView(R.id.backup_file_list)
    ListView mBackupFilesList;
    @BindView(R.id.select_files_title)
    TextView mSelectFilesTitle;
    @Inject
    protected DaoSession database;
    @Inject
    protected ProfileManager profiles;

    private Unbinder unbinder;

    public RestoreSettingsFragment() {
        // Injection runs in the constructor, so database and profiles are set before any lifecycle
        // callback uses them.
        App.getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        final View rootView = inflater.inflate(R.layout.fragment_restore_settings, container, false);

        unbinder = ButterKnife.bind(this, rootView);

        // The adapter lists the backup directory in its own constructor. Resource 0 goes unused
        // because getView is overridden and inflates its own item layout.
        BackupFileAdapter adapter = new BackupFileAdapter(getContext(), 0);
        mBackupFilesList.setAdapter(adapter);
        mBackupFilesList.requestFocus();
        mBackupFilesList.setOnItemClickListener(this::onItemClick);

        return rootView;
    }

    /*
     * Implementation of AdapterView.OnItemClickListener
     */
    final void onItemClick(AdapterView parent, View view, int position, long id) {
        log.debug("OnItemClickListener: " + position);
        // Every item comes from BackupFileAdapter, so the cast to BackupFile holds.
        BackupFile backupFile = (BackupFile) parent.getItemAtPosition(position);
        confirmRestore(backupFile.path);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void restoreFromArchive(String zipFilename) {
        ZipFile zipFile = null;
        try {
            // Entries are handled in archive order and matched by exact name, so an entry in a
            // subfolder or with any other name is only logged and skipped.
            zipFile = new ZipFile(zipFilename);
            Gson gson = new Gson();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                log.debug("unpacking entry: " + entry.getName());

                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                // Each entry is read whole into one string, because every handler parses a
                // complete JSON document.
                String fileContents = IOUtils.toString(bis);

                switch (entry.getName()) {
                    case "settings.json":
                        restoreSettings(gson, fileContents);
                        break;
                    case "profiles.json":
                        restoreProfiles(gson, fileContents);
                        break;
                    case "remote_controls.json":
                        restoreRemoteControls(gson, fileContents);
                        break;
                    default:
                        log.debug("Unknown entry name: " + entry.getName());
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error a message is shown and the method returns, so the success dialog is
            // not shown. Entries already restored before the failure stay restored.
            AppActions.showMessage(getContext(), getString(R.string.error_cannot_restore_settings_message));
            return;
        } finally {
            // Runs on every path, so the archive is closed even after the early return.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when every entry was read without an IOException.
        AppActions.showDialog(getActivity(), R.string.info_title, R.string.settings_and_profiles_restored_message, false);
    }

    private void restoreSettings(Gson gson, String fileContents) {
        log.debug("restoreSettings()");
        SettingsBackup settingsBackup = gson.fromJson(fileContents, SettingsBackup.class);
        log.debug("restoring settings with id: " + settingsBackup.settings.getId());
        log.debug("metadata: " + settingsBackup.metadata.toString());

        // The stored settings are the merge target, so any value that is null in the backup keeps
        // its current value.
        SettingsStore settingsStore = database.getSettings();

        if (settingsBackup.settings != null) {
            copyFields(settingsBackup.settings, settingsStore);
        }

        database.update(settingsStore);
    }

    /**
     * Copies all fields from one object into another, if values are not null
     *
     * @param from object to copy from
     * @param to   object to copy to
     * @param <T>  type of object
     */
    private <T> void copyFields(T from, T to) {
        // The runtime classes must match exactly; with a subclass on either side the method logs
        // and copies nothing.
        if (!from.getClass().equals(to.getClass())) {
            log.error("copyFrom: Source class and target class should match!");
            return;
        }

        // Only fields declared by that exact class are visited, not inherited ones. Primitive
        // fields come back boxed and are never null, so they are always copied, zeros and false
        // included. Example: copying from {name=null, port=8080} onto {name="A", port=80} leaves
        // {name="A", port=8080}.
        for (Field field : from.getClass().getDeclaredFields()) {
            // Lets reflection read and write private fields.
            field.setAccessible(true);
            try {
                Object value = field.get(from);
                if (value != null) {
                    field.set(to, value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void restoreProfiles(Gson gson, String fileContents) {
        log.debug("restoreProfiles()");
        ProfilesBackup profilesBackup = gson.fromJson(fileContents, ProfilesBackup.class);
        log.debug("restoring profiles");
        log.debug("metadata: " + profilesBackup.metadata.toString());
        for (Profile profile : profilesBackup.profiles) {
            log.debug("Restoring profile " + profile.getId());

            // Profiles are matched by id. An existing row is overwritten with the backup's
            // non-null fields. Otherwise a fresh profile from the ProfileManager receives those
            // fields and is inserted.
            Profile oldProfile = database.getProfile(profile.getId());
            if (oldProfile != null) {
                // profile exists
                copyFields(profile, oldProfile);

                log.debug("    -> profile exists, rewriting");
                database.update(oldProfile);

            } else {
                log.debug("    -> profile.doesn't exits. Creating a new one with this ID.");
                oldProfile = profiles.createProfile(null);
                copyFields(profile, oldProfile);

                database.insert(oldProfile);
            }
        }

        // When the backup's metadata app_version is below 10080000, every stored profile is passed
        // through ProfileUpdater. Any exception here, including one from a missing or non-numeric
        // app_version, is printed and swallowed, so the profile rows written above stay.
        try {
            // profiles from backups of older app versions need an update
            if (profilesBackup.metadata.get("app_version").getAsInt() < 10080000) {
                ProfileUpdater.updateProfiles(database.getProfiles());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreRemoteControls(Gson gson, String fileContents) {
        log.debug("restoreRemoteControls()");
        RemoteControlsBackup remoteControls = gson.fromJson(fileContents, RemoteControlsBackup.class);

        try {
            // saveRemoteControls runs in one transaction, so its deletes and inserts either all
            // take effect or, when an exception escapes, none do.
            database.getSession().runInTx(() -> saveRemoteControls(remoteControls));
        } catch (SQLiteConstraintException e) {
            Crashlytics.getInstance().core.logException(e);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.getInstance().core.logException(e);
            AppActions.showDialog(getContext(), R.string.warning_title, R.string.error_cannot_restore_remote_controls_message, false);
        }
    }

    /**
     * Saves remote controls with keys
     *
     * @param remoteControls a RemoteControlsBackup object
     */
    private void saveRemoteControls(RemoteControlsBackup remoteControls) {
        // Keys are deleted first because they refer to remote controls by id. Afterwards both
        // tables are empty and are refilled only from the backup.
        database.deleteAll(RcKeyEntity.class);
        database.deleteAll(RemoteControlEntity.class);
        for (RemoteControlBackup remoteControl : remoteControls.remoteControls) {
            RemoteControlEntity remoteControlEntity = new RemoteControlEntity();
            log.debug("Restoring remote control " + remoteControl.name);

            remoteControlEntity.setName(remoteControl.name);
            // The backup's keys are tied to the new id returned here, whatever id they held
            // before.
            Long id = database.insert(remoteControlEntity);
            // A null id means the row was not saved, so its keys would have no owner and are
            // skipped.
            if (id == null) {
                log.debug("Remote control not saved. Skipping adding keys.");
                continue;
            }
            for (RcKeyEntity key : remoteControl.keys) {
                try {
                    key.setRemoteControlId(id);
                    database.insert(key);
                } catch (SQLiteConstraintException ex) {
                    // possible conflicts are shown to the user
                    AppActions.showMessage(String.format(
                            getString(R.string.skip_restore_rc_key_already_exists_message),
                            "(" + key.getKeyCode() + ": " + key.getAction() + ")"
                    ));
                }
            }
        }
    }

    /**
     * Returns the absolute paths of files named stbemu.backup-*.zip in the storage directory, in
     * the order listFiles gives them.
     */
    private ArrayList<String> listBackupFiles() throws NullPointerException {
        ArrayList<String> list = new ArrayList<>();
        File backupDir = new File(SaveRestoreSettingsActivity.getStorageDirectory());
        try {
            log.debug("Folder: " + backupDir.getAbsolutePath());
            // listFiles returns null when the directory is missing or cannot be listed. The loop
            // then throws, and the catch turns that into a NullPointerException whose message the
            // adapter shows.
            File[] listFiles = backupDir.listFiles();
            for (File f : listFiles) {
                String filename = f.getName();
                if (filename.startsWith("stbemu.backup-") && filename.endsWith(".zip")) {
                    list.add(f.getAbsolutePath());
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new NullPointerException("Directory list error");
        }

        return list;
    }

    /**
     * Shows a dialog and asks user to confirm settings restore
     *
     * @param zipFile Selected backup file
     */
    private void confirmRestore(final String zipFile) {
        // The OK button captures zipFile, so the restore runs for the file chosen at click time,
        // on the UI thread.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(getString(R.string.info_title));
        alertDialog.setMessage(getString(R.string.question_restore_settings_message));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok),
                (dialog, which) -> onRestoreConfirmed(zipFile, dialog, which));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                RestoreSettingsFragment::dismissDialog);
        alertDialog.show();
    }

    /*
     * DialogInterface.OnClickListener implementations
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final void onRestoreConfirmed(String zipFile, DialogInterface dialog, int which) {
        restoreFromArchive(zipFile);
    }

    /**
     * One row of the list. path is the absolute file path passed to confirmRestore, folder is its
     * parent directory, fileName is its name, and title is the display text derived from the name.
     */
    class BackupFile {
        String path;
        String fileName;
        String title;
        String folder;
    }

    /**
     * Holds the row's three text views in the row's tag, so a recycled row skips findViewById.
     */
    private class BackupFileViewHolder {
        TextView nameView;
        TextView dateView;
        TextView pathView;
    }

    class BackupFileAdapter extends ArrayAdapter<BackupFile> {
        final Context context;

        /**
         * The adapter fills itself at construction. A directory error leaves the list empty and
         * shows the error message instead.
         */
        BackupFileAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;

            try {
                ArrayList<String> files = listBackupFiles();
                ArrayList<BackupFile> backupFiles = new ArrayList<>();

                for (String f : files) {
                    log.debug("Found zip archive " + f);
                    File file = new File(f);

                    BackupFile b = new BackupFile();
                    b.path = f;
                    b.fileName = file.getName();
                    b.folder = file.getParentFile().getAbsolutePath();
                    // The folder, the separator and the prefix are cut off, then - becomes a
                    // space, _ becomes a colon and .zip is dropped. Example:
                    // f=/d/stbemu.backup-a-b_c.zip with folder=/d cuts at 2+1+14=17, giving
                    // a-b_c.zip and then a b:c.
                    b.title = f.substring(b.folder.length() + 1 + "stbemu.backup-".length()).replace("-", " ").replace("_", ":").replace(".zip", "");
                    backupFiles.add(b);
                }

                addAll(backupFiles);
            } catch (NullPointerException e) {
                AppActions.showMessage("Error: " + e.getMessage());
            }
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            View view = convertView;
            BackupFileViewHolder holder;
            if (view == null) {
                // context must be an Activity for this cast; the fragment passes getContext(),
                // which is its host activity.
                view = ((Activity) context).getLayoutInflater().inflate(R.layout.backup_file_item, parent, false);
                view.setClickable(true);
                holder = new BackupFileViewHolder();
                holder.nameView = view.findViewById(R.id.backup_file_name);
                holder.dateView = view.findViewById(R.id.backup_file_date);
                holder.pathView = view.findViewById(R.id.backup_file_path);
                view.setTag(holder);
            } else {
                holder = (BackupFileViewHolder) view.getTag();
            }

            BackupFile backupFile = getItem(position);
            holder.nameView.setText(backupFile.fileName);
            holder.dateView.setText(backupFile.title);
            holder.pathView.setText(backupFile.folder);
            // The listener is reset on every bind, so a recycled row never keeps the previous
            // item's path. It leads to the same confirmRestore as onItemClick.
            view.setOnClickListener(v -> onBackupFileClick(backupFile, v));

            return view;
        }

        final void onBackupFileClick(BackupFile backupFile, View view) {
            confirmRestore(backupFile.path);
        }
    }
}
