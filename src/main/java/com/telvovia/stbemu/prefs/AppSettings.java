/*
 * Hosts the app's preference fragments in a PreferenceActivity. showProfileSettings builds an
 * intent that opens the activity straight on ProfileSettingsFragment, with the profile id as its
 * argument. isValidFragment lets only the two settings fragments be loaded that way.
 */
package com.telvovia.stbemu.prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.telvovia.stbemu.prefs.fragments.CommonSettingsFragment;
import com.telvovia.stbemu.prefs.fragments.ProfileSettingsFragment;
import com.lannoren.R;

/**
 * The settings screens, each opened straight on its fragment.
 */
public class AppSettings extends PreferenceActivity {

    /** Opens the settings of the profile with this id. */
    public static void showProfileSettings(Context context, Long id) {
        Bundle arguments = new Bundle();
        // ProfileSettingsFragment reads this key in onCreate; id must not be null, since putLong
        // unboxes it to a long.
        arguments.putLong(ProfileSettingsFragment.PROFILE_ID, id);
        Intent intent = new Intent(context, AppSettings.class);
        intent.putExtra(EXTRA_SHOW_FRAGMENT, ProfileSettingsFragment.class.getName());
        intent.putExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS, arguments);
        intent.putExtra(EXTRA_SHOW_FRAGMENT_TITLE, R.string.profile_settings);
        // Without headers the activity shows only the chosen fragment, with no header list to go
        // back to.
        intent.putExtra(EXTRA_NO_HEADERS, true);
        context.startActivity(intent);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // A fragment name that is neither of these two is refused.
        return CommonSettingsFragment.class.getName().equals(fragmentName)
                || ProfileSettingsFragment.class.getName().equals(fragmentName);
    }
}
