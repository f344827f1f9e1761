/*
 * Gson writes name and keys; keys starts empty, so a control with no keys is saved as an empty
 * list.
 */
package com.telvovia.stbemu.gui.activities;

import com.telvovia.stbemu.database.RcKeyEntity;

import java.util.ArrayList;
import java.util.List;

/** A remote control of a backup, with its keys. */
public class RemoteControlBackup {
    public String name;
    public List<RcKeyEntity> keys = new ArrayList<>();
}
