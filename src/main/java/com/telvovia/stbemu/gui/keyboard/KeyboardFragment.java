/*
 * Hosts the on-screen keyboard. onCreateView inflates the layout and hands itself to the
 * KeyboardWebView as its KeyboardInterface before calling init. hideOnUiThread lets callers hide
 * the whole fragment view.
 */
package com.telvovia.stbemu.gui.keyboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvovia.stbemu.util.logging.Logger;
import com.lannoren.R;

public class KeyboardFragment extends Fragment implements KeyboardInterface {

  private static final Logger LOG = Logger.getLogger(KeyboardFragment.class);
  View view;
  KeyboardWebView webView;

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    // The last two arguments ensure LayoutParams are inflated
    // properly.
    view = inflater.inflate(R.layout.fragment_keyboard, container, false);
    webView = view.findViewById(R.id.keyboard_web_view);
    // This must come before init, because init passes the interface that is set at that moment
    // into the KeyboardApi it registers.
    webView.setKeyboardInterface(this);
    webView.init();
    return view;
  }

  final void hide() {
    view.setVisibility(View.GONE);
  }

  @Override
  public void hideOnUiThread() {
    // hide changes view visibility, which has to happen on the UI thread, so the call is posted
    // through the host activity.
    getActivity().runOnUiThread(this::hide);
  }

  @Override
  public void onStart() {
    super.onStart();
  }
}
