/*
 * Binds the save and restore buttons of a PlaceholderFragment from its inflated layout and clears
 * them on unbind. The fragment keeps the returned unbinder and calls unbind from onDestroyView.
 * That call nulls both button fields and then the target.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lannoren.R;

/**
 *
 * Generated class from Butter Knife. Do not modify!
 *
 */
public class PlaceholderFragment$$ViewBinder<T extends PlaceholderFragment> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new PlaceholderFragmentUnbinder<>(target, finder, source);
  }

  protected static class PlaceholderFragmentUnbinder<T extends PlaceholderFragment> implements Unbinder {
    protected T target;

    protected PlaceholderFragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mOpenSaveFragment = finder.findRequiredViewAsType(source, R.id.open_save_backup_fragment, "field 'mOpenSaveFragment'", Button.class);
      target.mOpenRestoreFragment = finder.findRequiredViewAsType(source, R.id.open_restore_backup_fragment, "field 'mOpenRestoreFragment'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Throws on a second unbind, because the first one sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mOpenSaveFragment = null;
      target.mOpenRestoreFragment = null;

      this.target = null;
    }
  }
}
