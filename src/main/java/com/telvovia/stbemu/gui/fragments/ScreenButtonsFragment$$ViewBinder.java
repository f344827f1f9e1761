/*
 * Connects a ScreenButtonsFragment to its inflated layout. bind reads the Resources and Theme from
 * the context that the Finder returns for the source. The binding constructor then fills the
 * fragment's three view fields and two drawable fields. The caller must keep the returned Unbinder
 * and call it once when the views go away.
 */
package com.telvovia.stbemu.gui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.lannoren.R;

public class ScreenButtonsFragment$$ViewBinder<T extends ScreenButtonsFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new ScreenButtonsFragmentBinding<>(target, finder, source, res, theme);
  }

  protected static class ScreenButtonsFragmentBinding<T extends ScreenButtonsFragment> implements Unbinder {
    protected T target;

    protected ScreenButtonsFragmentBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
      this.target = target;

      // Each required lookup fails at bind time if the layout lacks the id or the view has another
      // type, so a layout change shows up at once rather than as a later null.
      target.mPopupButtons = finder.findRequiredViewAsType(source, R.id.popup_buttons, "field 'mPopupButtons'", ViewGroup.class);
      target.mScreenButtonsLayout = finder.findRequiredViewAsType(source, R.id.screen_buttons_layout, "field 'mScreenButtonsLayout'", FrameLayout.class);
      target.buttonPlayPause = finder.findRequiredViewAsType(source, R.id.btn_play_pause, "field 'buttonPlayPause'", Button.class);
      target.drawablePlayButton = Utils.getDrawable(res, theme, R.drawable.player_play_64);
      target.drawablePlayPauseButton = Utils.getDrawable(res, theme, R.drawable.player_pause_64);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws, because the first one clears the target reference at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Only the view fields are nulled; the two drawables stay set on the fragment.
      target.mPopupButtons = null;
      target.mScreenButtonsLayout = null;
      target.buttonPlayPause = null;

      this.target = null;
    }
  }
}
