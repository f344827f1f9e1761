/*
 * Looks up the backup list and its title inside a RestoreSettingsFragment's inflated view and
 * stores them in its fields. The fragment calls bind in onCreateView and unbind in onDestroyView.
 * unbind nulls both fields and then the target, so a repeated call throws.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import android.widget.ListView;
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
public class RestoreSettingsFragment$$ViewBinder<T extends RestoreSettingsFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new RestoreSettingsFragmentUnbinder<>(target, finder, source);
  }

  protected static class RestoreSettingsFragmentUnbinder<T extends RestoreSettingsFragment> implements Unbinder {
    protected T target;

    protected RestoreSettingsFragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each view must exist in source with the given type, or binding fails with the quoted field
      // name in its message.
      target.mSelectFilesTitle = finder.findRequiredViewAsType(source, R.id.select_files_title, "field 'mSelectFilesTitle'", TextView.class);
      target.mBackupFilesList = finder.findRequiredViewAsType(source, R.id.backup_file_list, "field 'mBackupFilesList'", ListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSelectFilesTitle = null;
      target.mBackupFilesList = null;

      this.target = null;
    }
  }
}
