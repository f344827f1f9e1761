/*
 * Reports whether backups can be saved and restored, by making sure the storage directory named by
 * SaveRestoreSettingsActivity exists.
 */
package com.telvovia.stbemu.util;

import android.content.Context;

import com.telvovia.stbemu.gui.activities.SaveRestoreSettingsActivity;

import java.io.File;

public class DeviceCapabilities {

    /** Backups need their folder: true when it is a directory or can be made one. */
    public static boolean isSaveRestoreSupported(Context context) {
        File folder = new File(SaveRestoreSettingsActivity.getStorageDirectory());
        // isDirectory comes first because mkdirs returns false for a directory that already
        // exists.
        return folder.isDirectory() || folder.mkdirs();
    }
}
