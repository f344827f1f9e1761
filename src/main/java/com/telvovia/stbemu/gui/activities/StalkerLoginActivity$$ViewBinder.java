/*
 * Wires the six views of a StalkerLoginActivity's login dialog into its fields and clears them
 * again. bind creates an unbinder whose constructor looks up each view by id in source and stores
 * it in the target. Its unbind nulls the same fields and drops the target, so it can run only once
 * per bind.
 */
package com.telvovia.stbemu.gui.activities;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lannoren.R;

/**
 *
 * Generated class from Butter Knife. Do not modify!
 *
 */
public class StalkerLoginActivity$$ViewBinder<T extends StalkerLoginActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All lookups run in the unbinder's constructor, so a missing or wrongly typed view fails at
    // bind time rather than when the field is first used.
    return new StalkerLoginUnbinder<>(target, finder, source);
  }

  protected static class StalkerLoginUnbinder<T extends StalkerLoginActivity> implements Unbinder {
    protected T target;

    protected StalkerLoginUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mLoginEdit = finder.findRequiredViewAsType(source, R.id.edit_name, "field 'mLoginEdit'", EditText.class);
      target.mPasswordEdit = finder.findRequiredViewAsType(source, R.id.edit_password, "field 'mPasswordEdit'", EditText.class);
      target.mOkButton = finder.findRequiredViewAsType(source, R.id.btn_ok, "field 'mOkButton'", Button.class);
      target.mCancelButton = finder.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelButton'", Button.class);
      target.mErrorMessage = finder.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorMessage'", TextView.class);
      target.mShowPasswordCheckbox = finder.findRequiredViewAsType(source, R.id.show_password_checkbox, "field 'mShowPasswordCheckbox'", CheckBox.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws rather than passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLoginEdit = null;
      target.mPasswordEdit = null;
      target.mOkButton = null;
      target.mCancelButton = null;
      target.mErrorMessage = null;
      target.mShowPasswordCheckbox = null;

      // Dropping the reference marks this unbinder as used and leaves no link from it to the
      // activity.
      this.target = null;
    }
  }
}
