/*
 * A WebView that shows a bundled HTML keyboard page, exposes a KeyboardApi to the page's script as
 * "api", and sizes and places itself near the bottom of the screen. init reads the display
 * metrics, sets the base size, applies the WebView settings, loads the page (which also lays the
 * view out) and registers the API. That order matters because scaleWebView reads both the metrics
 * and the size. The Back key goes to the KeyboardInterface, which hides the keyboard.
 */
package com.telvovia.stbemu.gui.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.crashlytics.android.Crashlytics;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.logging.Logger;

public class KeyboardWebView extends WebView {

  private static final Logger LOG = Logger.getLogger(KeyboardWebView.class);
  Point pos = new Point();
  Size size = new Size();
  double scale = 1.0d;
  private KeyboardInterface keyboardInterface;
  private DisplayMetrics displayMetrics;

  public KeyboardWebView(final Context context) {
    super(context);
  }

  public KeyboardWebView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public KeyboardWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // The keyboard page is laid out for 1867x726 pixels at scale 1.0
  public void setScale(final double scale) {
    this.scale = scale;
    // At the default scale of 0.55 this gives 1026 by 399, because the casts truncate 1026.85 and
    // 399.3.
    size.width = (int) (1867d * scale);
    size.height = (int) (726d * scale);
  }

  @SuppressLint("AddJavascriptInterface")
  void init() {
    // The layout editor has no real display, so a 1920x1080 screen is assumed there.
    if (isInEditMode()) {
      displayMetrics = new DisplayMetrics();
      displayMetrics.widthPixels = 1920;
      displayMetrics.heightPixels = 1080;
    } else {
      displayMetrics = AppActions.getDisplayMetrics(getContext());
    }
    setScale(0.55d);
    configureSettings();
    loadKeyboard();
    // The KeyboardApi receives whatever interface is set at this moment, so setKeyboardInterface
    // has to run before init for the page's calls to reach it.
    addJavascriptInterface(new KeyboardApi(keyboardInterface), "api");
  }

  void setPos(final Point point) {
    // Both bounds are inclusive, so a point lying exactly on the right or bottom edge is accepted.
    if (point.x < 0 || point.x > displayMetrics.widthPixels) {
      throw new IllegalArgumentException("point.x = " + point.x);
    }
    if (point.y < 0 || point.y > displayMetrics.heightPixels) {
      throw new IllegalArgumentException("point.y = " + point.y);
    }
    pos = point;
  }

  Point getPos() {
    return pos;
  }

  public void loadKeyboard() {
    final String url = "file:///android_asset/keyboard/keyboard.html";
    loadUrl(url);
    scaleWebView();
  }

  @SuppressLint("SetJavaScriptEnabled")
  void configureSettings() {
    final WebSettings settings = getSettings();
    try {
      settings.setLoadWithOverviewMode(true);
      settings.setUseWideViewPort(true);
      settings.setSupportZoom(false);
      settings.setBuiltInZoomControls(false);
      settings.setJavaScriptCanOpenWindowsAutomatically(false);
      settings.setSaveFormData(false);
      settings.setJavaScriptEnabled(true);
      settings.setDatabaseEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setSupportMultipleWindows(false);
      settings.setAllowFileAccess(true);
      settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    } catch (Exception e) {
      Crashlytics.logException(e);
      e.printStackTrace();
    }
  }

  public void scaleWebView() {
    LOG.debug("scaleWebView");
    LOG.debug("DISPLAY: h: " + displayMetrics.heightPixels + ", w: " + displayMetrics.widthPixels);
    // The longer side is treated as the width of a landscape screen, whatever orientation is
    // reported. The page's 1867-pixel layout width is scaled to fit that side.
    final int height = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
    final int width = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
    final double scale = height / 1867d;
    LOG.debug("scale: " + scale);
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    );
    // Example for 1920x1080: the scale is 1920/1867, about 1.0284, so 1026x399 becomes 1056x411
    // after rounding up. The left margin is (1920-1056)/2 = 432, which centres the keyboard, and
    // the top margin is 1080-411-70 = 599, which leaves 70 pixels below it.
    layoutParams.width = (int) Math.ceil(size.width * scale);
    layoutParams.height = (int) Math.ceil(size.height * scale);
    layoutParams.leftMargin = (int) ((height - layoutParams.width) / 2d);
    layoutParams.topMargin = width - layoutParams.height - 70;
    LOG.debug("size: " + layoutParams.width + ", " + layoutParams.height + " -> " +
        layoutParams.leftMargin + ", " + layoutParams.topMargin);
    setLayoutParams(layoutParams);
    requestLayout();
  }

  public void setKeyboardInterface(final KeyboardInterface keyboardInterface) {
    this.keyboardInterface = keyboardInterface;
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Back is consumed here and hides the keyboard instead of reaching the activity, so
    // keyboardInterface must already be set.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      keyboardInterface.hideOnUiThread();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  class Size {
    int width;
    int height;
  }
}
