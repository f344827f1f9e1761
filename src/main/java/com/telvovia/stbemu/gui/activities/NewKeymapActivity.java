/*
 * Edits one key assignment: which key on which input device runs which action, and whether it
 * needs a long press. onCreate loads the entry named by the rc_key_id extra or starts a blank one,
 * then fills the form. Each key release that reaches the activity, other than navigation keys,
 * records its code and binds its device as the remote control. Saving writes the entry through the
 * DAO session and deleting removes it after a confirmation; both reload AppController's keymaps
 * and close the screen. keyCode, rcKey, remoteControl and the modified flag are the state these
 * steps share.
 */
package com.telvovia.stbemu.gui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appbrain.AppBrain;
import com.crashlytics.android.Crashlytics;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.DBRcKeyDao;
import com.telvovia.stbemu.database.DBRemoteControlDao;
import com.telvovia.stbemu.database.RcKeyEntity;
import com.telvovia.stbemu.database.RemoteControlEntity;
import com.telvovia.stbemu.gui.AppController;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.logging.Logger;
import com.lannoren.R;

public class NewKeymapActivity extends AppCompatActivity{

    public static final Logger log = Logger.getLogger(NewKeymapActivity.class);

    @BindView(R.id.pressed_key_code)
    TextView mPressedKeyCode;
    @BindView(R.id.pressed_key_name)
    TextView mPressedKeyName;
    @BindView(R.id.remote_control_id_text)
    TextView mRemoteControlIdText;
    @BindView(R.id.long_key_press_checkbox)
    CheckBox mLongPressCheckbox;
    @BindView(R.id.action_list)
    Spinner mActionSpinner;
    @BindView(R.id.save_key_btn)
    Button mSaveKeyButton;
    @BindView(R.id.reset_btn)
    Button mResetButton;
    @BindView(R.id.cancel_btn)
    Button mCancelButton;
    @BindView(R.id.delete_btn)
    View mDeleteButton;

    /**
     * The key code shown in the form and written on save; it is set when an entry is loaded and by
     * showPressedKey.
     */
    private int keyCode;
    private RemoteControlEntity remoteControl = null;
    private RcKeyEntity rcKey = null;
    private ActionAdapter actionAdapter;
    /**
     * Save refuses to write unless this is true. Spinner selection events and every key release
     * set it, and nothing in this class resets it.
     */
    private boolean modified = false;

    @Inject
    protected DaoSession daoSession;

    public NewKeymapActivity() {
        App.getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBrain.init(this);

        setContentView(R.layout.fragment_keymap_add_key);
        ButterKnife.bind(this);

        setTitle(R.string.keymap_key_configuration);

        actionAdapter = new ActionAdapter(this, R.layout.keymap_action_item);
        mActionSpinner.setAdapter(actionAdapter);
        mActionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                modified = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                modified = true;
            }
        });

        Intent intent = getIntent();
        if(intent != null) {
            Bundle intentExtras = intent.getExtras();
            if(intentExtras != null && intentExtras.containsKey("rc_key_id")) {
                // Loading an existing entry also takes its key code and remote control, so saving
                // without pressing a key keeps both.
                rcKey = daoSession.load(RcKeyEntity.class, intentExtras.getLong("rc_key_id"));
                keyCode = rcKey.getKeyCode();

                remoteControl = daoSession.load(RemoteControlEntity.class, rcKey.getRemoteControlId());
            } else {
                // A blank entry has no id, and that null id later marks it as new for save, reset
                // and delete.
                rcKey = new RcKeyEntity(null, 0, "", false, false, 0L);
            }
        }

        // Binding by the stored name looks the remote control up again and inserts a fresh one if
        // it is gone.
        if(remoteControl != null && remoteControl.getId() != null) {
            bindRemoteControl(remoteControl.getName(), remoteControl.getDescriptor());
        }

        populateForm();

        mCancelButton.setOnClickListener(this::onCancelClicked);
        mSaveKeyButton.setOnClickListener(this::onSaveClicked);
        mResetButton.setOnClickListener(this::onResetClicked);
        mDeleteButton.setOnClickListener(this::onDeleteClicked);
    }

    final void onCancelClicked(View view) {
        finish();
    }

    final void onSaveClicked(View view) {
        saveKey();
    }

    final void onResetClicked(View view) {
        resetEntry();
    }

    private void onDeleteClicked(View view) {
        confirmDelete();
    }

    private void populateForm() {
        // The spinner is moved to the first action equal to the entry's action; with no match the
        // selection stays where it is.
        showPressedKey(rcKey.getKeyCode().intValue());

        for(int i=0; i<actionAdapter.getCount(); i++) {
            if(actionAdapter.getItem(i).getAction().equals(rcKey.getAction())) {
                mActionSpinner.setSelection(i);
                break;
            }
        }

        mLongPressCheckbox.setChecked(rcKey.getLongPress());
    }

    /**
     * An unsaved entry goes back to blank, and a saved one is reloaded from the database with its
     * remote control, discarding edits. The modified flag stays as it was.
     */
    protected void resetEntry() {
        if(rcKey.getId() == null) {
            rcKey = new RcKeyEntity(null, 0, "", false, false, 0L);
        } else {
            rcKey = daoSession.load(RcKeyEntity.class, rcKey.getId());
        }
        remoteControl = daoSession.load(RemoteControlEntity.class, rcKey.getRemoteControlId());
        // The shown device name follows the reloaded remote control and is blank when none is
        // found.
        mRemoteControlIdText.setText(remoteControl == null ? "" : remoteControl.getName());

        populateForm();
    }

    private void confirmDelete() {
        // An entry that was never saved has nothing to delete, so the user is told and the screen
        // closes.
        if(rcKey.getId() == null) {
            AppActions.showMessage(this, getString(R.string.cannot_delete_keymap_not_found));
            finish();
        } else {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getString(R.string.warning_title));
            alertDialog.setMessage(getString(R.string.delete_keymap_entry));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok), this::deleteKey);
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel),
                    (dialog, id) -> dismissDialog(alertDialog, dialog, id));
            alertDialog.show();
        }
    }

    private void deleteKey(DialogInterface dialogInterface, int id) {
        // The row is removed by primary key before the keymaps are reloaded and the screen closes.
        daoSession.deleteByKey(RcKeyEntity.class, rcKey.getId());
        AppController.getInstance().reloadKeymaps();
        finish();
    }

    static void dismissDialog(AlertDialog alertDialog, DialogInterface dialog, int id) {
        alertDialog.dismiss();
    }

    private void saveKey() {
        // Nothing is written when no edit was made or no device is bound; the message is shown,
        // but the keymaps are still reloaded and the screen closed.
        if (!modified || remoteControl == null) {
            AppActions.showMessage(this, getString(R.string.keymap_entry_not_saved));
            log.debug("Keymap record not changed. Skipping saving.");
        } else {
            if (rcKey == null) {
                rcKey = new RcKeyEntity();
            }

            // The form values are copied onto the entry, which is always marked as not default, so
            // saving an edited default key turns it into a user entry.
            rcKey.setKeyCode(keyCode);
            ActionItem actionItem = (ActionItem) mActionSpinner.getSelectedItem();
            rcKey.setAction(actionItem.getAction());
            rcKey.setLongPress(mLongPressCheckbox.isChecked());
            rcKey.setRemoteControlId(remoteControl.getId());
            rcKey.setIsDefault(false);

            // An id means the entry came from the database, so it is updated in place; a null id
            // means it is inserted as new.
            if(rcKey.getId() != null) {
                try {
                    daoSession.update(rcKey);
                } catch(SQLiteConstraintException e) {
                    // Another entry of this remote control has the key; the stored entry stays
                    daoSession.getSession().refresh(rcKey);
                    AppActions.showMessage(this, getString(R.string.error_cannot_save_keymap_entry));
                }
            } else {
                // The key code is not part of the lookup. A second key with the same action and
                // long-press flag on the same remote is refused. Errors are sent to Crashlytics
                // and the user is told that the key was not saved.
                try {
                    // Only insert when no entry exists for the same remote control, long-press flag and action
                    RcKeyEntity existingRcKey = daoSession.findUnique(RcKeyEntity.class,
                            DBRcKeyDao.Properties.RemoteControlId.eq(rcKey.getRemoteControlId()),
                            DBRcKeyDao.Properties.LongPress.eq(rcKey.getLongPress()),
                            DBRcKeyDao.Properties.Action.eq(rcKey.getAction()));

                    if(existingRcKey == null) {
                        daoSession.insert(rcKey);
                    } else {
                        AppActions.showMessage(this, getString(R.string.keymap_entry_not_saved_already_exists));
                    }
                } catch(Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    AppActions.showMessage(this, getString(R.string.error_cannot_save_keymap_entry));
                }
            }
        }
        // Reached on every path through save, including refusals and errors.
        AppController.getInstance().reloadKeymaps();
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final boolean result;
        modified = true;

        switch (event.getKeyCode()) {
            // Navigation keys are left to the UI and are not captured
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:

                result = false;
                break;

            default:

                log.debug("Key pressed: " + keyCode + ", event: " + event);
                // The device the key came from becomes the entry's remote control. getDescriptor
                // needs API 16 (Jelly Bean), so older systems store an empty descriptor, and a key
                // with no device binds a placeholder name.
                InputDevice device = event.getDevice();

                if(device != null) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        bindRemoteControl(device.getName(), device.getDescriptor());
                    } else {
                        bindRemoteControl(device.getName(), "");
                    }
                } else {
                    bindRemoteControl("- unknown device -", "");
                }

                showPressedKey(keyCode);
                log.debug("Key code: " + keyCode);

                result = true;
        }

        return result;
    }

    private void bindRemoteControl(String controlName, String descriptor) {
        mRemoteControlIdText.setText(controlName);
        // Remote controls are matched by name only, so two devices that report the same name share
        // one record. A name not yet stored is inserted at once, before any save, so a database
        // write happens even if the screen is later cancelled.
        this.remoteControl = daoSession.findUnique(RemoteControlEntity.class, DBRemoteControlDao.Properties.Name.eq(controlName));

        if (remoteControl == null) {
            this.remoteControl = new RemoteControlEntity();
            remoteControl.setName(controlName);
            remoteControl.setDescriptor(descriptor);
            daoSession.insert(remoteControl);
        }
    }


	/**
	 * Worked example: KEYCODE_A (29) gives the name "KEYCODE_A", which is not a number, so the
	 * name and the formatted code 29 are both shown. An unknown code such as 9999 comes back as
	 * "9999", so only that text is shown and the code field is cleared.
	 */
	private void showPressedKey(int keyCode) {
        this.keyCode = keyCode;
        String keyName = KeyEvent.keyCodeToString(keyCode);

        // Unknown key codes come back as a plain number, so the code is not shown twice
        try {
            Integer.parseInt(keyName);
            mPressedKeyName.setText(keyName);
            mPressedKeyCode.setText("");
        } catch (NumberFormatException e) {
            mPressedKeyName.setText(keyName);
            mPressedKeyCode.setText(String.format(getString(R.string.pressed_key_code), keyCode));
        }

	}

}
