/*
 * ControlsOverlay calls show then raise to bring the layer up, and hide to take it down.
 */
package com.telvovia.stbemu.interfaces;

/**
 * A layer of on-screen controls above the portal.
 */
public interface ControlsView {

    void show();

    void hide();

    void raise();

    void showPopup();
}
