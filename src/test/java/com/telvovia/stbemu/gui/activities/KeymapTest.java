/*
 * Robolectric tests of the key mapping screens. NewKeymapActivity captures a pressed key with its
 * input device, binds it to an action with a long-press flag, and saves, resets, cancels or
 * deletes. KeymapActivity lists remotes and their keys, and MainActivity turns bound keys into
 * portal key codes. bind drives the editor the way a user would, keys() reads the table back, and
 * the KeyNames shadow gives key codes readable names.
 */
package com.telvovia.stbemu.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannoren.R;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.database.RcKeyEntity;
import com.telvovia.stbemu.database.RemoteControlEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowKeyEvent;

import java.lang.reflect.Field;
import java.util.List;

import static android.view.KeyEvent.KEYCODE_A;
import static android.view.KeyEvent.KEYCODE_B;
import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_CHANNEL_DOWN;
import static android.view.KeyEvent.KEYCODE_CHANNEL_UP;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static com.telvovia.stbemu.TestSupport.idle;
import static com.telvovia.stbemu.TestSupport.portalKeys;
import static com.telvovia.stbemu.TestSupport.press;
import static com.telvovia.stbemu.TestSupport.startMain;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeymapTest.KeyNames.class)
public class KeymapTest {

  /** Key names as on a device: Robolectric has none. */
  @Implements(KeyEvent.class)
  public static class KeyNames extends ShadowKeyEvent {
    /**
     * Scans KeyEvent's public KEYCODE_ constants for the one with this value and returns its name
     * without the 8-letter prefix; for example, 29 finds KEYCODE_A and returns "A". An unknown
     * code gives null.
     */
    @Implementation
    protected static String nativeKeyCodeToString(int keyCode) throws Exception {
      for (Field field : KeyEvent.class.getFields()) {
        if (field.getName().startsWith("KEYCODE_") && field.getInt(null) == keyCode) {
          return field.getName().substring(8);
        }
      }
      return null;
    }
  }

  /**
   * An input device built by Robolectric's shadow and named "RC"; the editor shows this name and
   * stores the remote under it.
   */
  private static final InputDevice REMOTE = ShadowInputDevice.makeInputDeviceNamed("RC");
  /** Positions in the editor's action list. */
  private static final int CHANNEL_UP_POSITION = 8;
  /**
   * Together with CHANNEL_UP_POSITION: the portal test expects 9 to give KEYCODE_CHANNEL_DOWN and
   * 5 to give KEYCODE_BACK.
   */
  private static final int CHANNEL_DOWN_POSITION = 9;
  private static final int BACK_POSITION = 5;

  private static NewKeymapActivity editor(Long keyId) {
    // A null keyId opens an empty editor for a new binding; otherwise rc_key_id loads that row for
    // editing.
    Intent intent = new Intent(getApplication(), NewKeymapActivity.class);
    return Robolectric.buildActivity(NewKeymapActivity.class,
        keyId == null ? intent : intent.putExtra("rc_key_id", keyId)).setup().get();
  }

  private static NewKeymapActivity bind(InputDevice device, int keyCode, int actionPosition, boolean longPress) {
    // Presses the key with held 0, a short press, then sets the action and the long-press box
    // before saving; on success the editor finishes.
    NewKeymapActivity editor = editor(null);
    press(editor, device, keyCode, 0);
    ((Spinner) editor.findViewById(R.id.action_list)).setSelection(actionPosition);
    ((CheckBox) editor.findViewById(R.id.long_key_press_checkbox)).setChecked(longPress);
    click(editor, R.id.save_key_btn);
    return editor;
  }

  private static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  private static void dialog(int button) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    idle();
  }

  /** The texts of the given views, then the chosen action and the long press box. */
  private static String form(Activity editor, int... ids) {
    // For example, "KEYCODE_A|Key code: 29|RC|Channel up|true".
    String shown = "";
    for (int id : ids) {
      shown += ((TextView) editor.findViewById(id)).getText() + "|";
    }
    return shown + ((Spinner) editor.findViewById(R.id.action_list)).getSelectedItem() + "|"
        + ((CheckBox) editor.findViewById(R.id.long_key_press_checkbox)).isChecked();
  }

  private static List<RcKeyEntity> keys() {
    return App.getDatabase().loadAll(RcKeyEntity.class);
  }

  private static String message(int id) {
    return getApplication().getString(id);
  }

  private static ListView list() {
    // Builds a new KeymapActivity on each call, so the list shows the database as it is at that
    // moment.
    return Robolectric.buildActivity(KeymapActivity.class).setup().get().findViewById(R.id.keymap_list);
  }

  @Test
  public void pressedKeyIsShownAndSavedForItsDevice() {
    NewKeymapActivity editor = bind(REMOTE, KEYCODE_A, CHANNEL_UP_POSITION, true);
    // The name label reads KEYCODE_A, built on the KeyNames shadow.
    assertEquals("KEYCODE_A|Key code: 29|RC|Channel up|true",
        form(editor, R.id.pressed_key_name, R.id.pressed_key_code, R.id.remote_control_id_text));
    RcKeyEntity key = keys().get(0);
    // The saved action is the constant's name, long press is as chosen, the binding is not a
    // default, and the remote row takes the device's name.
    assertEquals(asList(KEYCODE_A, "KEYCODE_CHANNEL_UP", true, false, "RC"), asList(key.getKeyCode(),
        key.getAction(), key.getLongPress(), key.getIsDefault(),
        App.getDatabase().load(RemoteControlEntity.class, key.getRemoteControlId()).getName()));
    assertTrue(editor.isFinishing());
  }

  @Test
  public void listShowsRemotesWithKeysAndDefaultsOnRequestAndAKeyRowOpensTheEditor() {
    bind(REMOTE, KEYCODE_A, CHANNEL_UP_POSITION, true);
    // The fifth argument true makes this a default binding of B on the same remote, which the list
    // hides until asked.
    App.getDatabase().insert(new RcKeyEntity(null, KEYCODE_B, "KEYCODE_BACK", false, true,
        keys().get(0).getRemoteControlId()));
    ListView list = list();
    // Row 0 is the remote header and row 1 its user binding; the default is not counted yet.
    assertEquals(2, list.getCount());
    assertEquals("RC", list.getItemAtPosition(0).toString());
    // Key rows are indented four spaces, use an arrow, and add " (long press)" for long bindings.
    assertEquals("    KEYCODE_A \u2192 KEYCODE_CHANNEL_UP (long press)", list.getItemAtPosition(1).toString());
    // The button belongs to the list's activity, which is reached through the list's context.
    click((Activity) list.getContext(), R.id.show_default_keys);
    assertEquals("    KEYCODE_B \u2192 KEYCODE_BACK", list.getItemAtPosition(2).toString());
    // Clicking the key row starts the editor; building an editor from that intent loads the
    // binding.
    list.performItemClick(null, 1, 0);
    Activity editor = Robolectric.buildActivity(NewKeymapActivity.class,
        shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup().get();
    assertEquals("KEYCODE_A|RC|Channel up|true", form(editor, R.id.pressed_key_name, R.id.remote_control_id_text));
  }

  @Test
  public void resetAndCancelDropTheEdits() {
    bind(REMOTE, KEYCODE_A, CHANNEL_UP_POSITION, true);
    NewKeymapActivity editor = editor(keys().get(0).getId());
    // The edits are a new key, another action, and the long-press box toggled off.
    press(editor, REMOTE, KEYCODE_B, 0);
    ((Spinner) editor.findViewById(R.id.action_list)).setSelection(CHANNEL_DOWN_POSITION);
    click(editor, R.id.long_key_press_checkbox);
    // Reset brings back the stored key, action and box.
    click(editor, R.id.reset_btn);
    assertEquals("KEYCODE_A|Channel up|true", form(editor, R.id.pressed_key_name));
    press(editor, REMOTE, KEYCODE_B, 0);
    // Cancel finishes without saving the second edit, so the row still has KEYCODE_A.
    click(editor, R.id.cancel_btn);
    assertTrue(editor.isFinishing() && keys().get(0).getKeyCode() == KEYCODE_A);
  }

  @Test
  public void deleteRemovesTheKeyOnlyWhenConfirmed() {
    bind(REMOTE, KEYCODE_A, CHANNEL_UP_POSITION, false);
    NewKeymapActivity editor = editor(keys().get(0).getId());
    click(editor, R.id.delete_btn);
    // Negative keeps both the editor and the row.
    dialog(AlertDialog.BUTTON_NEGATIVE);
    assertFalse(editor.isFinishing() || keys().isEmpty());
    click(editor, R.id.delete_btn);
    dialog(AlertDialog.BUTTON_POSITIVE);
    assertTrue(editor.isFinishing() && keys().isEmpty());
  }

  @Test
  public void withoutACapturedKeyNothingIsSavedOrDeleted() {
    NewKeymapActivity editor = editor(null);
    // DPAD_DOWN is not taken as the captured key, so saving finds no key and shows the not-saved
    // toast.
    press(editor, REMOTE, KEYCODE_DPAD_DOWN, 0);
    click(editor, R.id.save_key_btn);
    assertEquals(message(R.string.keymap_entry_not_saved), getTextOfLatestToast());
    assertTrue(keys().isEmpty());
    // The unsaved editor has no row, so delete reports that it was not found.
    click(editor, R.id.delete_btn);
    assertEquals(message(R.string.cannot_delete_keymap_not_found), getTextOfLatestToast());
  }

  @Test
  public void secondKeyOfAnActionOrActionOfAKeyIsRefused() {
    bind(REMOTE, KEYCODE_A, CHANNEL_UP_POSITION, false);
    // CHANNEL_UP already has a short binding on this remote, so B is refused.
    bind(REMOTE, KEYCODE_B, CHANNEL_UP_POSITION, false);
    assertEquals(message(R.string.keymap_entry_not_saved_already_exists), getTextOfLatestToast());
    // The short press of A is already bound, so this is refused too.
    bind(REMOTE, KEYCODE_A, CHANNEL_DOWN_POSITION, false);
    // A long press is a separate slot, so this binding is kept, which makes 2 rows.
    bind(REMOTE, KEYCODE_B, CHANNEL_UP_POSITION, true);
    assertEquals(2, keys().size());
  }

  @Test
  public void portalGetsTheActionOfTheDeviceKeyAndPressLength() {
    MainActivity main = startMain();
    // The recorder is installed on the main activity before the editors open.
    List<Integer> portal = portalKeys(main);
    // On the remote, A is bound short to channel up and long to channel down; B is bound for no
    // device.
    bind(REMOTE, KEYCODE_A, CHANNEL_UP_POSITION, false);
    bind(REMOTE, KEYCODE_A, CHANNEL_DOWN_POSITION, true);
    bind(null, KEYCODE_B, BACK_POSITION, false);
    // Held 0 is a short press and 2000 a long one.
    press(main, REMOTE, KEYCODE_A, 0);
    press(main, REMOTE, KEYCODE_A, 2000);
    // The two B presses, one from the remote and one from no device, add just one BACK between
    // them.
    press(main, REMOTE, KEYCODE_B, 0);
    press(main, null, KEYCODE_B, 0);
    assertEquals(asList(KEYCODE_CHANNEL_UP, KEYCODE_CHANNEL_DOWN, KEYCODE_BACK), portal);
  }
}
