package com.telvovia.stbemu.gui.activities;

import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.lannoren.R;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.*;
import com.telvovia.stbemu.gui.DrawerItem;
import com.telvovia.stbemu.util.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.zip.*;

import static android.content.DialogInterface.*;
import static com.telvovia.stbemu.TestSupport.*;
import static com.telvovia.stbemu.gui.activities.SaveRestoreSettingsActivity.getStorageDirectory;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.joining;
import static java.util.stream.IntStream.range;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowEnvironment.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class SaveRestoreTest {

    @Test
    public void drawerOffersSaveRestoreWhereTheFolderCanBe() throws Exception {
        var dir = new File(getStorageDirectory(), "sd");
        setExternalStorageState("mounted");
        setExternalStorageDirectory(dir.toPath());
        var t = "Save and restore settings";
        assertTrue(drawer().contains(t) && dir.isDirectory() && drawer().contains(t));
        assertTrue(dir.delete() && dir.createNewFile());
        assertFalse(drawer().contains(t));
    }

    @Test
    public void storagePermissionResultSwitchesBothButtons() {
        var a = buildActivity(SaveRestoreSettingsActivity.class).setup().get();
        var r = shadowOf(a).getLastRequestedPermission();
        assertTrue(asList(r.requestedPermissions).contains("android.permission.WRITE_EXTERNAL_STORAGE"));
        for (var res : new int[][]{{0, 0}, {0, -1}, {0, 0}, {}}) {
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, res);
            var on = res.length == 2 && res[1] == 0;
            assertEquals(asList(on, on), asList(a.findViewById(R.id.open_save_backup_fragment).isEnabled(),
                    a.findViewById(R.id.open_restore_backup_fragment).isEnabled()));
        }
    }

    @Test
    public void saveWritesTheBackupAndSaysWhere() throws Exception {
        save();
        var files = new File(getStorageDirectory()).listFiles();
        assertTrue(files[0].getName().matches("stbemu\\.backup-\\d{4}(-\\d\\d){3}(_\\d\\d){2}\\.zip"));
        assertEquals("Settings saved to " + files[0], getTextOfLatestToast());
        try (var zip = new ZipFile(files[0])) {
            for (var name : asList("settings.json", "profiles.json", "remote_controls.json")) {
                assertNotNull(zip.getEntry(name));
            }
        }
    }

    @Test
    public void restoreAsksThenBringsBackWhatWasSaved() {
        var db = App.getDatabase();
        var pm = ProfileManager.getInstance();
        Profile kept = pm.createProfile("Kept"), gone = pm.createProfile("Gone");
        db.insert(kept);
        db.insert(gone);
        var s = db.getSettings();
        s.setAspectRatio(3);
        db.update(s);
        var rc = new RemoteControlEntity();
        rc.setName("RC");
        db.insert(rc);
        db.insert(new RcKeyEntity(null, 23, "KEYCODE_HOME", true, false, rc.getId()));
        db.insert(new RcKeyEntity(null, 23, "KEYCODE_BACK", false, true, rc.getId()));
        var saved = dump();
        save();
        var dir = new File(getStorageDirectory());
        dir.listFiles()[0].renameTo(new File(dir, "stbemu.backup-2026-12-14-20_18_57.zip"));
        s.setAspectRatio(1);
        db.update(s);
        kept.setName("X");
        db.update(kept);
        db.deleteByKey(Profile.class, gone.getId());
        db.insert(new RcKeyEntity(null, 4, "KEYCODE_MENU", false, false, rc.getId()));
        var row = restoreRow();
        assertEquals("2026 12 14 20:18:57", ((TextView) row.findViewById(R.id.backup_file_date)).getText().toString());
        row.performClick();
        click(BUTTON_NEGATIVE);
        assertNotEquals(saved, dump());
        row.performClick();
        click(BUTTON_POSITIVE);
        assertEquals(saved, dump());
    }

    @Test
    public void oldBackupGetsItsProfilesUpdated() throws Exception {
        var p = new Profile();
        p.setName("Old");
        App.getDatabase().insert(p);
        try (var zip = new ZipOutputStream(new FileOutputStream(
                new File(getStorageDirectory(), "stbemu.backup-2016-01-02-03_04_05.zip")))) {
            zip.putNextEntry(new ZipEntry("profiles.json"));
            zip.write(("{\"metadata\":{\"app_version\":10070000},\"profiles\":[{\"id\":" + p.getId()
                    + ",\"name\":\"Old\"}]}").getBytes());
        }
        restoreRow().performClick();
        click(BUTTON_POSITIVE);
        assertTrue(dump().contains("\"name\":\"Old\",\"portalUrl\":\"\",\"defaultPlayer\":\"auto\","
                + "\"playerSelectionLocked\":false"));
    }

    private static SaveRestoreSettingsActivity open(int button) {
        var a = buildActivity(SaveRestoreSettingsActivity.class).setup().get();
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, null, new int[]{0, 0});
        a.findViewById(button).performClick();
        idle();
        return a;
    }

    private static void save() {
        open(R.id.open_save_backup_fragment).findViewById(R.id.save_backup_btn).performClick();
    }

    private static View restoreRow() {
        ListView list = open(R.id.open_restore_backup_fragment).findViewById(R.id.backup_file_list);
        assertEquals(1, list.getCount());
        return list.getAdapter().getView(0, null, list);
    }

    private static void click(int button) {
        getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static String drawer() {
        ListView list = startMain().findViewById(R.id.drawer_list);
        return range(0, list.getCount()).mapToObj(i -> ((DrawerItem) list.getItemAtPosition(i)).title)
                .collect(joining("|"));
    }

    private static String dump() {
        var db = App.getDatabase();
        db.getSession().getAllDaos().forEach(d -> d.detachAll());
        var b = new Gson().toJson(asList(db.getSettings(), db.getProfiles()));
        for (var rc : db.loadAll(RemoteControlEntity.class)) {
            for (var k : db.loadAll(RcKeyEntity.class)) {
                if (rc.getId().equals(k.getRemoteControlId())) {
                    b += asList(rc.getName(), k.getKeyCode(), k.getAction(), k.getLongPress(), k.getIsDefault());
                }
            }
        }
        return b;
    }
}
