/*
 * Bridges the keyboard page's script to the app. Typed key codes go to the active portal view's
 * InputHandler, which moves them to the UI thread, and hide asks the keyboard screen to close.
 */
package com.telvovia.stbemu.gui.keyboard;

import android.webkit.JavascriptInterface;

import com.telvovia.stbemu.gui.AppController;

/**
 * The keyboard page's "api" object: it sends the keys that are typed to the portal.
 */
public class KeyboardApi {

    private final KeyboardInterface keyboard;

    public KeyboardApi(KeyboardInterface keyboard) {
        this.keyboard = keyboard;
    }

    @JavascriptInterface
    public void sendKey(int keyCode) {
        AppController.getInstance().getActiveView().getInputHandler().sendKey(keyCode);
    }

    @JavascriptInterface
    public void hide() {
        keyboard.hideOnUiThread();
    }
}
