/*
 * Connects a TouchControlFragment to its inflated layout: the binding constructor fills the
 * fragment's two view fields, and unbind clears them again.
 */
package com.telvovia.stbemu.gui.fragments;

import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.lannoren.R;

public class TouchControlFragment$$ViewBinder<T extends TouchControlFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // No Resources or Theme are fetched, since this fragment binds no drawables.
    return new TouchControlFragmentBinding<>(target, finder, source);
  }

  protected static class TouchControlFragmentBinding<T extends TouchControlFragment> implements Unbinder {
    protected T target;

    protected TouchControlFragmentBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Required lookups throw at bind time if the id is missing or the view has another type.
      target.mTouchControlLayout = finder.findRequiredViewAsType(source, R.id.touch_control_layout, "field 'mTouchControlLayout'", ViewGroup.class);
      target.mSwitchToTouch = finder.findRequiredViewAsType(source, R.id.switch_to_touch, "field 'mSwitchToTouch'", ImageButton.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first call clears the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mTouchControlLayout = null;
      target.mSwitchToTouch = null;

      this.target = null;
    }
  }
}
