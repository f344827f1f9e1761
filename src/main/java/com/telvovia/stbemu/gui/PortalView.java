package com.telvovia.stbemu.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.ProfileManager;

/**
 * The IPTV portal's page, over the video. Keys are sent to it, and it plays channels through its
 * "player" object.
 */
public class PortalView extends WebView {

    private final InputHandler inputHandler = new InputHandler();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public PortalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        setWebViewClient(new WebViewClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Playback(), "player");
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    /** Loads the current profile's portal URL. */
    public void loadPortal() {
        loadUrl(ProfileManager.getInstance().getCurrentProfile().getPortalUrl());
    }

    public class InputHandler {

        /** Delivers a key down and up to the portal on the UI thread. */
        public void sendKey(int keyCode) {
            AppActions.runOnUiThread(() -> {
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            });
        }
    }

    /** The portal's way to play a channel. */
    static class Playback {

        @JavascriptInterface
        public void play(String url) {
            AppActions.runOnUiThread(() -> App.getAppComponent().playerManager().play(url));
        }

        @JavascriptInterface
        public void stop() {
            AppActions.runOnUiThread(() -> App.getAppComponent().playerManager().stop());
        }
    }
}
