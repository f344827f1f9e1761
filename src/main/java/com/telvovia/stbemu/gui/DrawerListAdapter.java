/*
 * Backs the navigation drawer list: it builds a fixed set of menu entries, renders each as a row
 * and turns a tap on a row into an app action. The constructor fills the list through reload, and
 * getView inflates or reuses a row with its view holder. The click listener set there sends the
 * entry's id through handleItemClick to one of the open or run methods, then closes the drawer.
 * The context is cast to Activity for inflation and to MainActivity for closing the drawer and
 * checking updates, so the adapter has to be created from a MainActivity.
 */
package com.telvovia.stbemu.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.gui.activities.KeymapActivity;
import com.telvovia.stbemu.gui.activities.SaveRestoreSettingsActivity;
import com.telvovia.stbemu.gui.masters.SelectIptvProviderActivity;
import com.telvovia.stbemu.prefs.AppSettings;
import com.telvovia.stbemu.prefs.fragments.CommonSettingsFragment;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.DeviceCapabilities;
import com.telvovia.stbemu.util.ProfileManager;
import com.lannoren.R;

public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {

    private int layoutResId;
    /**
     * Kept alongside the ArrayAdapter's own context because it is cast to Activity and
     * MainActivity below.
     */
    private Context context;


    public DrawerListAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.layoutResId = layoutResourceId;
        this.context = context;
        reload();
    }

    /**
     * Clears and then re-adds every entry, so calling it twice leaves no duplicates; the notify
     * call makes a bound ListView redraw.
     */
    private void reload() {
        clear();
        addDrawerItems();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        DrawerItemHolder holder;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is stored in the tag; later reuses read the holder back instead of looking the
        // views up again.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new DrawerItemHolder(row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (DrawerItemHolder) row.getTag();
        }

        DrawerItem item = getItem(position);
        holder.mTitle.setText(item.title);

        if (!item.showReloadPortal) {
            holder.mReloadPortal.setVisibility(View.GONE);
        }

        if (!item.showNextPage) {
            holder.mNextPage.setVisibility(View.GONE);
        }

        if (!item.showPrevPage) {
            holder.mPrevPage.setVisibility(View.GONE);
        }

        if (!item.showInfo) {
            holder.mInfo.setVisibility(View.GONE);
        }

        if (!item.showProfileSettings) {
            holder.mProfileSettings.setVisibility(View.GONE);
        }

        // The listener is set on every call, so a recycled row acts on the entry at its current
        // position.
        row.setOnClickListener(v -> handleItemClick(item, v));

        return row;
    }


    final void handleItemClick(DrawerItem item, View row) {
        // Entries are matched by their integer resource id. Most actions are posted through
        // AppActions.runOnUiThread, while reloading the portal and opening the IPTV providers run
        // straight away; an id with no case does nothing, but the drawer is still closed.
        switch (item.id){
            case R.integer.drawer_modify_current_profile:
                AppActions.runOnUiThread(this::openProfileSettings);
                break;
            case R.integer.drawer_common_settings:
                AppActions.runOnUiThread(this::openCommonSettings);
                break;
            case R.integer.drawer_reload_portal:
                AppActions.reloadPortal();
                break;
            case R.integer.drawer_save_restore_settings:
                AppActions.runOnUiThread(this::openSaveRestoreSettings);
                break;
            case R.integer.drawer_show_iptv_providers:
                openIptvProviders();
                break;
            case R.integer.drawer_show_keymaps:
                AppActions.runOnUiThread(this::openKeymaps);
                break;
            case R.integer.drawer_check_updates:
                AppActions.runOnUiThread(this::checkForUpdates);
                break;
        }
        ((MainActivity) context).closeDrawer();
    }

    final void checkForUpdates() {
        ((MainActivity) context).checkForUpdates(false);
    }

    final void openProfileSettings() {
        // Opens the settings for whichever profile ProfileManager reports as current at the moment
        // of the tap.
        AppSettings.showProfileSettings(context, ProfileManager.getInstance().getCurrentProfile().getId());
    }

    final void openCommonSettings() {
        Intent intent = new Intent(context, AppSettings.class);
        // These extras make AppSettings open straight on the common settings fragment with its
        // title, and EXTRA_NO_HEADERS skips the header list.
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, CommonSettingsFragment.class.getName());
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_TITLE, R.string.common_settings);
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT_SHORT_TITLE, R.string.common_settings);
        intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        context.startActivity(intent);
    }

    final void openSaveRestoreSettings() {
        Intent intent = new Intent(context, SaveRestoreSettingsActivity.class);
        context.startActivity(intent);
    }

    private void openIptvProviders() {
        Intent intent = new Intent(context, SelectIptvProviderActivity.class);
        context.startActivity(intent);
    }

    final void openKeymaps() {
        Intent intent = new Intent(context, KeymapActivity.class);
        context.startActivity(intent);
    }

    private void addDrawerItems() {
        add(new DrawerItem(R.integer.drawer_modify_current_profile, context.getString(R.string.change_curr_profile_data)));
        add(new DrawerItem(R.integer.drawer_show_iptv_providers, context.getString(R.string.iptv_providers_title)));
        add(new DrawerItem(R.integer.drawer_common_settings, context.getString(R.string.common_settings)));
        add(new DrawerItem(R.integer.drawer_reload_portal, context.getString(R.string.btn_reload_portal)));
        add(new DrawerItem(R.integer.drawer_show_keymaps, context.getString(R.string.keymaps_menu_item_title)));

        // Save and restore is offered only when the device supports it, so the drawer holds six or
        // seven entries, with check updates always last.
        if (DeviceCapabilities.isSaveRestoreSupported(getContext())) {
            add(new DrawerItem(R.integer.drawer_save_restore_settings, context.getString(R.string.save_restore_settings_title)));
        }
        add(new DrawerItem(R.integer.drawer_check_updates, context.getString(R.string.check_updates_title)));
    }

    static class DrawerItemHolder {
        @BindView(R.id.drawer_item_title)
        TextView mTitle;
        @BindView(R.id.reload_portal)
        ImageView mReloadPortal;
        @BindView(R.id.next_page)
        ImageView mNextPage;
        @BindView(R.id.prev_page)
        ImageView mPrevPage;
        @BindView(R.id.profile_info)
        ImageView mInfo;
        @BindView(R.id.profile_settings)
        ImageView mProfileSettings;

        DrawerItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
