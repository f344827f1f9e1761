/*
 * Starts empty; the backup save adds one entry per remote control.
 */
package com.telvovia.stbemu.gui.activities;

import java.util.ArrayList;
import java.util.List;

/** remote_controls.json of a backup. */
public class RemoteControlsBackup {
    public List<RemoteControlBackup> remoteControls = new ArrayList<>();
}
