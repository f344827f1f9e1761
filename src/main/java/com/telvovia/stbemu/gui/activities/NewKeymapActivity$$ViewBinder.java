/*
 * Wires the nine form views of NewKeymapActivity into its fields through ButterKnife's binder
 * interface. bind returns an unbinder whose constructor looks each view up in source and assigns
 * it. Its unbind sets every field back to null and drops the activity, so the fields can be used
 * only between those two calls.
 */
package com.telvovia.stbemu.gui.activities;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lannoren.R;

public class NewKeymapActivity$$ViewBinder<T extends NewKeymapActivity> implements ViewBinder<T> {

    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new NewKeymapActivityUnbinder<>(target, finder, source);
    }

    protected static class NewKeymapActivityUnbinder<T extends NewKeymapActivity> implements Unbinder {
        protected T target;

        protected NewKeymapActivityUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Every lookup is required, so a layout that lacks any of these ids, or holds a view
            // of another class, makes the Finder fail with the quoted field named in its message.
            target.mPressedKeyCode = finder.findRequiredViewAsType(source, R.id.pressed_key_code, "field 'mPressedKeyCode'", TextView.class);
            target.mPressedKeyName = finder.findRequiredViewAsType(source, R.id.pressed_key_name, "field 'mPressedKeyName'", TextView.class);
            target.mRemoteControlIdText = finder.findRequiredViewAsType(source, R.id.remote_control_id_text, "field 'mRemoteControlIdText'", TextView.class);
            target.mLongPressCheckbox = finder.findRequiredViewAsType(source, R.id.long_key_press_checkbox, "field 'mLongPressCheckbox'", CheckBox.class);
            target.mActionSpinner = finder.findRequiredViewAsType(source, R.id.action_list, "field 'mActionSpinner'", Spinner.class);
            target.mSaveKeyButton = finder.findRequiredViewAsType(source, R.id.save_key_btn, "field 'mSaveKeyButton'", Button.class);
            target.mResetButton = finder.findRequiredViewAsType(source, R.id.reset_btn, "field 'mResetButton'", Button.class);
            target.mCancelButton = finder.findRequiredViewAsType(source, R.id.cancel_btn, "field 'mCancelButton'", Button.class);
            // The delete button is bound with findRequiredView and no class check because its
            // field is declared as a plain View.
            target.mDeleteButton = finder.findRequiredView(source, R.id.delete_btn, "field 'mDeleteButton'");
        }

        @Override public void unbind() {
            T target = this.target;
            // Guards against unbinding twice; the target is cleared last, so a second call reaches
            // this throw.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mPressedKeyCode = null;
            target.mPressedKeyName = null;
            target.mRemoteControlIdText = null;
            target.mLongPressCheckbox = null;
            target.mActionSpinner = null;
            target.mSaveKeyButton = null;
            target.mResetButton = null;
            target.mCancelButton = null;
            target.mDeleteButton = null;

            this.target = null;
        }
    }
}
