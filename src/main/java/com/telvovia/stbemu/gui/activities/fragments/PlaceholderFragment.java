/*
 * Shows a menu of two buttons that replace this fragment in R.id.container with a
 * SaveSettingsFragment or a RestoreSettingsFragment. Each replacement goes onto the back stack, so
 * Back returns here. onCreateView inflates the layout, binds the buttons and keeps the unbinder,
 * which onDestroyView releases.
 */
package com.telvovia.stbemu.gui.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvovia.stbemu.util.logging.Logger;
import com.lannoren.R;

public class PlaceholderFragment extends Fragment {
    private static final Logger log = Logger.getLogger(PlaceholderFragment.class);

    @BindView(R.id.open_save_backup_fragment)
    Button mOpenSaveFragment;
    @BindView(R.id.open_restore_backup_fragment)
    Button mOpenRestoreFragment;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_import_export, container, false);

        this.unbinder = ButterKnife.bind(this, rootView);

        mOpenSaveFragment.setOnClickListener(this::onSaveClick);
        mOpenRestoreFragment.setOnClickListener(this::onRestoreClick);

        mOpenSaveFragment.setClickable(true);
        // The save button takes the initial focus, so key-driven navigation starts there.
        mOpenSaveFragment.requestFocus();
        mOpenRestoreFragment.setClickable(true);

        return rootView;
    }

    private void onSaveClick(View view) {
        replaceFragment(new SaveSettingsFragment());
    }

    private void onRestoreClick(View view) {
        replaceFragment(new RestoreSettingsFragment());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView, both button fields are null.
        unbinder.unbind();
    }


    private void replaceFragment(Fragment fragment) {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the button field is
     * null and this call throws. The same holds for setRestoreEnabled.
     */
    public void setSaveEnabled(boolean enabled) {
        mOpenSaveFragment.setEnabled(enabled);
    }

    public void setRestoreEnabled(boolean enabled) {
        mOpenRestoreFragment.setEnabled(enabled);
    }
}
