/*
 * Requests read and write external storage together, and reads the result array that comes back
 * for such a request.
 */
package com.telvovia.stbemu.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionHelper {

    public static void requestStoragePermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /** True when there are results and every one of them is a grant. */
    public static boolean isGranted(int[] grantResults) {
        // An empty array counts as denied; without this check the loop would pass it as all
        // granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
