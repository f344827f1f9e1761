/*
 * Loads the profiles once, when the fragment is created, and lists their names in the same order.
 * Tapping a row makes that profile current, reloads the portal and closes the activity.
 */
package com.telvovia.stbemu.gui.masters;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.ProfileManager;

import java.util.List;

/**
 * Lists the profiles, each the portal of one IPTV provider; the one picked becomes current.
 */
public class IptvProviderFragment extends ListFragment {

    private List<Profile> profiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is kept so that a row's position maps to the same profile's id on click.
        profiles = App.getDatabase().getProfiles();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        for (Profile profile : profiles) {
            adapter.add(profile.getName());
        }
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        ProfileManager.getInstance().setCurrentProfile(profiles.get(position).getId());
        // The portal is reloaded before the activity finishes, so it shows the new profile's page.
        AppActions.reloadPortal();
        getActivity().finish();
    }
}
