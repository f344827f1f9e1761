/*
 * Database tests. ProfileManager must repair a current profile id that points at no row. The
 * RcKeyEntity table must allow each key code only once per remote and press length.
 */
package com.telvovia.stbemu.database;

import android.database.sqlite.SQLiteConstraintException;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.telvovia.stbemu.util.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void firstProfileBecomesCurrentWhenTheChosenOneIsGone() {
        DaoSession database = App.getDatabase();
        Profile first = ProfileManager.getInstance().createProfile("first");
        database.insert(first);
        database.insert(ProfileManager.getInstance().createProfile("second"));
        // 99 names neither of the two rows just inserted, so getCurrentProfile must fall back to
        // the first of getProfiles.
        ProfileManager.getInstance().setCurrentProfile(99L);
        assertEquals("first", ProfileManager.getInstance().getCurrentProfile().getName());
        // The repair is stored, which relies on insert having filled in first's id.
        assertEquals(first.getId(), database.getSettings().getProfileId());
    }

    @Test
    public void aKeyCodeIsBoundOncePerRemoteControlAndPressLength() {
        DaoSession database = App.getDatabase();
        RemoteControlEntity remote = new RemoteControlEntity();
        remote.setName("remote");
        long remoteId = database.insert(remote);
        database.insert(new RcKeyEntity(null, 29, "KEYCODE_MENU", false, false, remoteId));
        // Same code and remote but a long press, so this second row is allowed.
        database.insert(new RcKeyEntity(null, 29, "KEYCODE_BACK", true, false, remoteId));
        try {
            // The short press of 29 on this remote is already bound to MENU, so this insert must
            // throw.
            database.insert(new RcKeyEntity(null, 29, "KEYCODE_INFO", false, false, remoteId));
            fail("a second binding of one key was stored");
        } catch (SQLiteConstraintException expected) {
            // The failed insert left the earlier MENU binding in place.
            assertNotNull(database.findUnique(RcKeyEntity.class,
                    DBRcKeyDao.Properties.Action.eq("KEYCODE_MENU"), DBRcKeyDao.Properties.LongPress.eq(false)));
        }
    }
}
