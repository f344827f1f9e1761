/*
 * Hosts the settings save and restore screen. It adds a PlaceholderFragment on a fresh start and
 * asks for storage permissions. When the answer comes back, it enables or disables the fragment's
 * save and restore controls to match. getStorageDirectory returns a base storage path.
 */
package com.telvovia.stbemu.gui.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.appbrain.AppBrain;
import com.telvovia.stbemu.gui.activities.fragments.PlaceholderFragment;
import com.telvovia.stbemu.util.PermissionHelper;
import com.telvovia.stbemu.util.logging.Logger;
import com.lannoren.R;

public class SaveRestoreSettingsActivity extends AppCompatActivity {

    protected final static Logger log = Logger.getLogger(SaveRestoreSettingsActivity.class);

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * request.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    private PlaceholderFragment placeholderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_export);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when there is no saved state.
        if (savedInstanceState == null) {
            placeholderFragment = new PlaceholderFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, placeholderFragment)
                    .commit();
        }
        AppBrain.init(this);

        // Asked on every creation, whether recreated or not.
        PermissionHelper.requestStoragePermissions(this, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {
                boolean permissionGranted = PermissionHelper.isGranted(grantResults);
                // The fragment is only held when the activity was created without saved state
                if (placeholderFragment != null) {
                    placeholderFragment.setRestoreEnabled(permissionGranted);
                    placeholderFragment.setSaveEnabled(permissionGranted);
                }
            }
            break;
            default:
                break;
        }
    }

    @SuppressLint("SdCardPath")
    public static String getStorageDirectory() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStorageDirectory().getAbsolutePath() :
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

}
