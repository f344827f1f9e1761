/*
 * Tracks whether the controls layer is shown and forwards show, raise or hide to the ControlsView
 * given to setControlsView. That view must be set before setVisible is called.
 */
package com.telvovia.stbemu.gui;

import com.telvovia.stbemu.interfaces.ControlsView;

/**
 * Shows or hides the current controls layer.
 */
public class ControlsOverlay {

    private static final ControlsOverlay INSTANCE = new ControlsOverlay();

    private ControlsView controlsView;
    private boolean visible;

    public static ControlsOverlay getInstance() {
        return INSTANCE;
    }

    public void setControlsView(ControlsView controlsView) {
        this.controlsView = controlsView;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            controlsView.show();
            // Raised after showing so the layer sits above the portal.
            controlsView.raise();
        } else {
            controlsView.hide();
        }
    }
}
