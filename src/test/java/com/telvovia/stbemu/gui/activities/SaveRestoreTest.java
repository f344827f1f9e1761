/*
 * Robolectric tests of the save/restore settings screen and of its drawer entry. open grants both
 * storage permissions so the buttons work, then save writes a backup, and restoreRow expects
 * exactly one file in the storage directory. dump detaches cached entities and serialises
 * settings, profiles and each remote's keys. This lets tests compare what is stored rather than
 * objects held in memory. The round-trip test saves and then changes every kind of data. It
 * declines a restore, then accepts one, and finally checks that a restored key mapping acts on the
 * main screen again.
 */
package com.telvovia.stbemu.gui.activities;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannoren.R;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.RcKeyEntity;
import com.telvovia.stbemu.database.RemoteControlEntity;
import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.gui.DrawerItem;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.telvovia.stbemu.util.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowInputDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.telvovia.stbemu.TestSupport.idle;
import static com.telvovia.stbemu.TestSupport.portalKeys;
import static com.telvovia.stbemu.TestSupport.press;
import static com.telvovia.stbemu.TestSupport.startMain;
import static com.telvovia.stbemu.gui.activities.SaveRestoreSettingsActivity.getStorageDirectory;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory;
import static org.robolectric.shadows.ShadowEnvironment.setExternalStorageState;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class SaveRestoreTest {

  @Test
  public void drawerOffersSaveRestoreWhereTheFolderCanBe() throws Exception {
    // The external storage folder is a subfolder of the backup directory that does not exist yet.
    File folder = new File(getStorageDirectory(), "sd");
    setExternalStorageState("mounted");
    setExternalStorageDirectory(folder.toPath());
    String entry = "Save and restore settings";
    // After the first drawer build, the folder must exist as a directory, and a second build with
    // it present must still offer the entry.
    assertTrue(drawer().contains(entry) && folder.isDirectory() && drawer().contains(entry));
    // Replacing the folder with a plain file leaves nowhere a folder can be made, and the entry
    // disappears.
    assertTrue(folder.delete() && folder.createNewFile());
    assertFalse(drawer().contains(entry));
  }

  @Test
  public void storagePermissionResultSwitchesBothButtons() {
    SaveRestoreSettingsActivity activity = buildActivity(SaveRestoreSettingsActivity.class).setup().get();
    // Opening the screen requests the permissions. The last request's code and names are replayed
    // below.
    PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
    assertTrue(asList(request.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
    // The results in turn are: both granted, second denied, granted again, and an empty array such
    // as Android passes when a request is interrupted. The first result is always 0, so the
    // buttons follow only whether there are two results with the second 0 (PERMISSION_GRANTED).
    for (int[] results : new int[][]{{0, 0}, {0, -1}, {0, 0}, {}}) {
      activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
      boolean granted = results.length == 2 && results[1] == 0;
      assertEquals(asList(granted, granted), asList(activity.findViewById(R.id.open_save_backup_fragment).isEnabled(),
          activity.findViewById(R.id.open_restore_backup_fragment).isEnabled()));
    }
  }

  @Test
  public void saveSaysWhereAndRestoreAsksThenBringsBackWhatWasSaved() {
    // The main screen is behind the restore, and its keys follow the restored keymaps
    ActivityController<MainActivity> main = buildActivity(MainActivity.class).setup();
    // A list that the test reads at the end as the keys the portal received from this screen.
    List<Integer> portal = portalKeys(main.get());
    DaoSession database = App.getDatabase();
    Profile kept = ProfileManager.getInstance().createProfile("Kept");
    Profile gone = ProfileManager.getInstance().createProfile("Gone");
    database.insert(kept);
    database.insert(gone);
    SettingsStore settings = database.getSettings();
    // The aspect ratio is saved as 3 and later set to 1, so a full restore must bring back 3.
    settings.setAspectRatio(3);
    database.update(settings);
    RemoteControlEntity remote = new RemoteControlEntity();
    remote.setName("RC");
    database.insert(remote);
    // Two mappings of key code 23 on remote RC that differ only in their two flags.
    database.insert(new RcKeyEntity(null, 23, "KEYCODE_HOME", true, false, remote.getId()));
    database.insert(new RcKeyEntity(null, 23, "KEYCODE_BACK", false, true, remote.getId()));
    // A snapshot taken before saving; after the accepted restore the dump must equal it exactly.
    String saved = dump();
    save();
    // The storage directory must hold only this backup, as the first file is taken.
    File backup = new File(getStorageDirectory()).listFiles()[0];
    // The name is stbemu.backup- followed by four digits and three hyphen-separated two-digit
    // fields, then two underscore-separated two-digit fields and .zip.
    assertTrue(backup.getName().matches("stbemu\\.backup-\\d{4}(-\\d\\d){3}(_\\d\\d){2}\\.zip"));
    assertEquals("Settings saved to " + backup, getTextOfLatestToast());
    // Renamed to a fixed timestamp so that the row's date text can be checked exactly. The row
    // shows the name's date parts separated by spaces and its time parts by colons.
    backup.renameTo(new File(getStorageDirectory(), "stbemu.backup-2026-12-14-20_18_57.zip"));
    settings.setAspectRatio(1);
    database.update(settings);
    kept.setName("X");
    database.update(kept);
    // After the save, each kind of data is changed: a setting, a profile name, a deleted profile
    // and an extra key 29.
    database.deleteByKey(Profile.class, gone.getId());
    database.insert(new RcKeyEntity(null, 29, "KEYCODE_MENU", false, false, remote.getId()));
    // The main screen is stopped while the restore screen is used, and resumed afterwards.
    main.pause().stop();
    View row = restoreRow();
    assertEquals("2026 12 14 20:18:57", ((TextView) row.findViewById(R.id.backup_file_date)).getText().toString());
    row.performClick();
    // Declining the dialog must leave the changed data as it is.
    click(BUTTON_NEGATIVE);
    assertNotEquals(saved, dump());
    row.performClick();
    // Accepting brings everything back, which includes re-adding the deleted profile and dropping
    // the extra key.
    click(BUTTON_POSITIVE);
    assertEquals(saved, dump());
    main.restart().resume();
    // Key 23 from the device named RC, with 2000 passed to press, must reach the portal as HOME.
    // Key 29 was added after the save, so after the restore it sends nothing.
    press(main.get(), ShadowInputDevice.makeInputDeviceNamed("RC"), 23, 2000);
    press(main.get(), ShadowInputDevice.makeInputDeviceNamed("RC"), 29, 0);
    assertEquals(asList(KeyEvent.KEYCODE_HOME), portal);
  }

  @Test
  public void brokenBackupIsReportedAndOldOneUpdated() throws Exception {
    // An existing profile; the hand-made backup below refers to its id.
    Profile profile = new Profile();
    profile.setName("Old");
    App.getDatabase().insert(profile);
    File file = new File(getStorageDirectory(), "stbemu.backup-2016-01-02-03_04_05.zip");
    // An empty file with a backup name is listed, but it cannot be read as a zip, which gives the
    // failure toast.
    file.createNewFile();
    restoreRow().performClick();
    click(BUTTON_POSITIVE);
    assertEquals("The settings could not be restored", getTextOfLatestToast());
    // The same file is rewritten as a zip holding only profiles.json, with metadata and one
    // profile that has just an id and a name.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      zip.putNextEntry(new ZipEntry("profiles.json"));
      zip.write(("{\"metadata\":{\"app_version\":10070000},\"profiles\":[{\"id\":" + profile.getId()
          + ",\"name\":\"Old\"}]}").getBytes());
    }
    restoreRow().performClick();
    click(BUTTON_POSITIVE);
    // Fields the backup lacks take default values: empty portal URL, auto player, not locked.
    assertTrue(dump().contains("\"name\":\"Old\",\"portalUrl\":\"\",\"defaultPlayer\":\"auto\","
        + "\"playerSelectionLocked\":false"));
  }

  private static SaveRestoreSettingsActivity open(int button) {
    SaveRestoreSettingsActivity activity = buildActivity(SaveRestoreSettingsActivity.class).setup().get();
    // Grants both permissions so the buttons are enabled. idle then lets the chosen fragment's
    // transaction finish so its views can be found.
    activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, null, new int[]{0, 0});
    activity.findViewById(button).performClick();
    idle();
    return activity;
  }

  private static void save() {
    open(R.id.open_save_backup_fragment).findViewById(R.id.save_backup_btn).performClick();
  }

  private static View restoreRow() {
    // Exactly one backup must be listed. The row view is taken from the adapter and clicked itself
    // to open the confirmation dialog.
    ListView list = open(R.id.open_restore_backup_fragment).findViewById(R.id.backup_file_list);
    assertEquals(1, list.getCount());
    return list.getAdapter().getView(0, null, list);
  }

  private static void click(int button) {
    // Presses a button of the most recent dialog and runs the work that it queues.
    getLatestAlertDialog().getButton(button).performClick();
    idle();
  }

  private static String drawer() {
    // Starts a fresh main screen on each call, so the drawer reflects the storage state at that
    // moment. Each title is followed by a |.
    ListView list = startMain().findViewById(R.id.drawer_list);
    String titles = "";
    for (int i = 0; i < list.getCount(); i++) {
      titles += ((DrawerItem) list.getItemAtPosition(i)).title + "|";
    }
    return titles;
  }

  /** Settings, profiles and each remote's keys, as stored. */
  private static String dump() {
    DaoSession database = App.getDatabase();
    // Detaching every DAO's cached entities makes the loads below read the database, not objects
    // held from before a restore.
    database.getSession().getAllDaos().forEach(dao -> dao.detachAll());
    String stored = new Gson().toJson(asList(database.getSettings(), database.getProfiles()));
    // Keys are grouped per remote in the order loadAll returns them, so the comparison also
    // depends on that order.
    for (RemoteControlEntity remote : database.loadAll(RemoteControlEntity.class)) {
      for (RcKeyEntity key : database.loadAll(RcKeyEntity.class)) {
        if (remote.getId().equals(key.getRemoteControlId())) {
          stored += asList(remote.getName(), key.getKeyCode(), key.getAction(), key.getLongPress(), key.getIsDefault());
        }
      }
    }
    return stored;
  }
}
