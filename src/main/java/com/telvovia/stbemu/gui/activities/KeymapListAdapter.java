/*
 * Rebuilds its rows from the database whenever setShowDefaultKeys is called: one header row per
 * remote control, then one row per key of that control. Key rows carry the key's id, which lets
 * the list tell them apart from headers, whose id is null.
 */
package com.telvovia.stbemu.gui.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.RcKeyEntity;
import com.telvovia.stbemu.database.RemoteControlEntity;
import com.telvovia.stbemu.interfaces.DaoSession;
import com.lannoren.R;

/**
 * Lists each remote control as a header row followed by its keys.
 */
public class KeymapListAdapter extends ArrayAdapter<KeymapItem> {

    public KeymapListAdapter(Context context, int resource) {
        super(context, resource);
    }

    /** Reloads the rows; default keys are listed only when asked for. */
    public void setShowDefaultKeys(boolean showDefaultKeys) {
        DaoSession database = App.getDatabase();
        clear();
        for (RemoteControlEntity remoteControl : database.loadAll(RemoteControlEntity.class)) {
            add(new KeymapItem(remoteControl.getName()));
            // All keys are read again for every remote control and then filtered by that control's
            // id.
            for (RcKeyEntity key : database.loadAll(RcKeyEntity.class)) {
                if (remoteControl.getId().equals(key.getRemoteControlId())
                        && (showDefaultKeys || !Boolean.TRUE.equals(key.getIsDefault()))) {
                    add(new KeymapKeyItem(key, getContext()));
                }
            }
        }
        notifyDataSetChanged();
    }

    public static class KeymapKeyItem extends KeymapItem {

        private final Long rcKeyId;

        KeymapKeyItem(RcKeyEntity key, Context context) {
            // For example, key code 23 bound to "ok" reads "    KEYCODE_DPAD_CENTER → ok", with
            // the long press label added after a space when set. The leading spaces set key rows
            // off from headers.
            super("    " + KeyEvent.keyCodeToString(key.getKeyCode()) + " \u2192 " + key.getAction()
                    + (Boolean.TRUE.equals(key.getLongPress()) ? " " + context.getString(R.string.keymap_long_press) : ""));
            this.rcKeyId = key.getId();
        }

        @Override
        public Long getRcKeyId() {
            return rcKeyId;
        }
    }
}
