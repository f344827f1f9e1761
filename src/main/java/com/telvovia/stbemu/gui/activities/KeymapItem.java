/*
 * Base row: header rows use it as is, so getRcKeyId returns null for them, while KeymapKeyItem
 * overrides it to return its key's id.
 */
package com.telvovia.stbemu.gui.activities;

/**
 * A row of the keymap list; the text is what the row shows.
 */
public class KeymapItem {

    private final String text;

    public KeymapItem(String text) {
        this.text = text;
    }

    /** The key's id, or null for a row that is not a key. */
    public Long getRcKeyId() {
        return null;
    }

    @Override
    public String toString() {
        return text;
    }
}
