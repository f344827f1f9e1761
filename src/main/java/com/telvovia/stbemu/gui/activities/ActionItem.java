/*
 * Immutable pair: toString returns the title, so adapters list titles, while getAction gives the
 * value stored for a binding.
 */
package com.telvovia.stbemu.gui.activities;

/**
 * An action a key can be bound to: the name of the key the portal receives, and its title.
 */
public class ActionItem {

    private final String action;
    private final String title;

    public ActionItem(String action, String title) {
        this.action = action;
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String toString() {
        return title;
    }
}
