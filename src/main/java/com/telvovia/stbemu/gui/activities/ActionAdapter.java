/*
 * Fills the list with one ActionItem per entry of the actions array, each paired with the title at
 * the same index. The list shows the titles through ActionItem.toString.
 */
package com.telvovia.stbemu.gui.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lannoren.R;

/**
 * The actions of the keymap editor, from the resource arrays of actions and their titles.
 */
public class ActionAdapter extends ArrayAdapter<ActionItem> {

    public ActionAdapter(Context context, int resource) {
        super(context, resource);
        String[] actions = context.getResources().getStringArray(R.array.keymap_actions);
        String[] titles = context.getResources().getStringArray(R.array.keymap_action_titles);
        // The two arrays are paired by index, so they must keep the same order and length.
        for (int i = 0; i < actions.length; i++) {
            add(new ActionItem(actions[i], titles[i]));
        }
    }
}
