/*
 * KeyboardApi calls hideOnUiThread from the page's script thread.
 */
package com.telvovia.stbemu.gui.keyboard;

/**
 * The screen that shows the on-screen keyboard.
 */
public interface KeyboardInterface {

    void hideOnUiThread();
}
