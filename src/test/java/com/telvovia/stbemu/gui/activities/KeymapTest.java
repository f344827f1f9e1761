package com.telvovia.stbemu.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.lannoren.R;
import com.telvovia.stbemu.*;
import com.telvovia.stbemu.database.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.util.List;

import static android.view.KeyEvent.*;
import static com.telvovia.stbemu.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeymapTest.KeyNames.class)
public class KeymapTest {

  // Key names as on a device: Robolectric has none
  @Implements(KeyEvent.class)
  public static class KeyNames extends ShadowKeyEvent {
    @Implementation
    protected static String nativeKeyCodeToString(int code) throws Exception {
      for (java.lang.reflect.Field f : KeyEvent.class.getFields())
        if (f.getName().startsWith("KEYCODE_") && f.getInt(null) == code) return f.getName().substring(8);
      return null;
    }
  }

  static final InputDevice RC = ShadowInputDevice.makeInputDeviceNamed("RC");
  static final int A = KEYCODE_A, B = KEYCODE_B, UP = 8, DOWN = 9, BACK = 5;

  static void press(Activity a, InputDevice d, int code, long held) {
    for (KeyEvent k : asList(new KeyEvent(0, 0, ACTION_DOWN, code, 0), new KeyEvent(0, held, ACTION_UP, code, 0))) {
      shadowOf(k).setDevice(d);
      a.dispatchKeyEvent(k);
    }
    idle();
  }

  static NewKeymapActivity editor(Long id) {
    Intent i = new Intent(getApplication(), NewKeymapActivity.class);
    return Robolectric.buildActivity(NewKeymapActivity.class, id == null ? i : i.putExtra("rc_key_id", id)).setup().get();
  }

  static NewKeymapActivity bind(InputDevice d, int code, int action, boolean longPress) {
    NewKeymapActivity e = editor(null);
    press(e, d, code, 0);
    ((Spinner) e.findViewById(R.id.action_list)).setSelection(action);
    ((CheckBox) e.findViewById(R.id.long_key_press_checkbox)).setChecked(longPress);
    click(e, R.id.save_key_btn);
    return e;
  }

  static void click(Activity a, int id) {
    a.findViewById(id).performClick();
    idle();
  }

  static void dialog(int button) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    idle();
  }

  static String form(Activity e, int... ids) {
    String s = "";
    for (int id : ids) s += ((TextView) e.findViewById(id)).getText() + "|";
    return s + ((Spinner) e.findViewById(R.id.action_list)).getSelectedItem() + "|"
        + ((CheckBox) e.findViewById(R.id.long_key_press_checkbox)).isChecked();
  }

  static List<RcKeyEntity> keys() {
    return App.getDatabase().loadAll(RcKeyEntity.class);
  }

  static String msg(int id) {
    return getApplication().getString(id);
  }

  static ListView list() {
    return Robolectric.buildActivity(KeymapActivity.class).setup().get().findViewById(R.id.keymap_list);
  }

  @Test
  public void pressedKeyIsShownAndSavedForItsDevice() {
    NewKeymapActivity e = bind(RC, A, UP, true);
    assertEquals("KEYCODE_A|Key code: 29|RC|Channel up|true",
        form(e, R.id.pressed_key_name, R.id.pressed_key_code, R.id.remote_control_id_text));
    RcKeyEntity k = keys().get(0);
    assertEquals(asList(A, "KEYCODE_CHANNEL_UP", true, false, "RC"), asList(k.getKeyCode(), k.getAction(),
        k.getLongPress(), k.getIsDefault(), App.getDatabase().load(RemoteControlEntity.class, k.getRemoteControlId()).getName()));
    assertTrue(e.isFinishing());
  }

  @Test
  public void listShowsRemotesWithKeysAndDefaultsOnRequest() {
    bind(RC, A, UP, true);
    App.getDatabase().insert(new RcKeyEntity(null, B, "KEYCODE_BACK", false, true, keys().get(0).getRemoteControlId()));
    ListView l = list();
    assertEquals(2, l.getCount());
    assertEquals("RC", l.getItemAtPosition(0).toString());
    assertEquals("    KEYCODE_A \u2192 KEYCODE_CHANNEL_UP (long press)", l.getItemAtPosition(1).toString());
    click((Activity) l.getContext(), R.id.show_default_keys);
    assertEquals("    KEYCODE_B \u2192 KEYCODE_BACK", l.getItemAtPosition(2).toString());
  }

  @Test
  public void keyRowOpensTheEditorOnIt() {
    bind(RC, A, UP, true);
    ListView l = list();
    l.performItemClick(null, 1, 0);
    Activity e = Robolectric.buildActivity(NewKeymapActivity.class,
        shadowOf((Activity) l.getContext()).getNextStartedActivity()).setup().get();
    assertEquals("KEYCODE_A|RC|Channel up|true", form(e, R.id.pressed_key_name, R.id.remote_control_id_text));
  }

  @Test
  public void resetAndCancelDropTheEdits() {
    bind(RC, A, UP, true);
    NewKeymapActivity e = editor(keys().get(0).getId());
    press(e, RC, B, 0);
    ((Spinner) e.findViewById(R.id.action_list)).setSelection(DOWN);
    click(e, R.id.long_key_press_checkbox);
    click(e, R.id.reset_btn);
    assertEquals("KEYCODE_A|Channel up|true", form(e, R.id.pressed_key_name));
    press(e, RC, B, 0);
    click(e, R.id.cancel_btn);
    assertTrue(e.isFinishing() && keys().get(0).getKeyCode() == A);
  }

  @Test
  public void deleteRemovesTheKeyOnlyWhenConfirmed() {
    bind(RC, A, UP, false);
    NewKeymapActivity e = editor(keys().get(0).getId());
    click(e, R.id.delete_btn);
    dialog(AlertDialog.BUTTON_NEGATIVE);
    assertFalse(e.isFinishing() || keys().isEmpty());
    click(e, R.id.delete_btn);
    dialog(AlertDialog.BUTTON_POSITIVE);
    assertTrue(e.isFinishing() && keys().isEmpty());
  }

  @Test
  public void withoutACapturedKeyNothingIsSavedOrDeleted() {
    NewKeymapActivity e = editor(null);
    press(e, RC, KEYCODE_DPAD_DOWN, 0);
    click(e, R.id.save_key_btn);
    assertEquals(msg(R.string.keymap_entry_not_saved), getTextOfLatestToast());
    assertTrue(keys().isEmpty());
    click(e, R.id.delete_btn);
    assertEquals(msg(R.string.cannot_delete_keymap_not_found), getTextOfLatestToast());
  }

  @Test
  public void secondKeyOfAnActionOrActionOfAKeyIsRefused() {
    bind(RC, A, UP, false);
    bind(RC, B, UP, false);
    assertEquals(msg(R.string.keymap_entry_not_saved_already_exists), getTextOfLatestToast());
    bind(RC, A, DOWN, false);
    bind(RC, B, UP, true);
    assertEquals(2, keys().size());
  }

  @Test
  public void portalGetsTheActionOfTheDeviceKeyAndPressLength() {
    MainActivity m = startMain();
    List<Integer> portal = portalKeys(m);
    bind(RC, A, UP, false);
    bind(RC, A, DOWN, true);
    bind(null, B, BACK, false);
    press(m, RC, A, 0);
    press(m, RC, A, 2000);
    press(m, RC, B, 0);
    press(m, null, B, 0);
    assertEquals(asList(KEYCODE_CHANNEL_UP, KEYCODE_CHANNEL_DOWN, KEYCODE_BACK), portal);
  }
}
