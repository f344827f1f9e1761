/*
 * Shows the app-wide preferences defined in R.xml.common_settings, read and written through the
 * fragment's own preference manager.
 */
package com.telvovia.stbemu.prefs.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.lannoren.R;

/**
 * App-wide settings, kept in the default shared preferences.
 */
public class CommonSettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.common_settings);
    }
}
