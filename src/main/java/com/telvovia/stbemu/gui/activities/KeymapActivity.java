/*
 * Shows the keymap list screen: the activity hosts one KeymapFragment, which lists the stored key
 * assignments under a checkbox that decides whether default keys appear. Tapping a key row opens
 * NewKeymapActivity for that key's id, and the add button opens it with no id to create a new
 * entry. The checkbox state is pushed to the adapter both when it changes and on every resume.
 */
package com.telvovia.stbemu.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.appbrain.AppBrain;
import com.telvovia.stbemu.util.logging.Logger;
import com.lannoren.R;

public class KeymapActivity extends AppCompatActivity {

    public static final Logger log = Logger.getLogger(KeymapActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keymap);

        setTitle(R.string.keymap_activity_title);

        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on a fresh start, which avoids a second copy.
        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new KeymapFragment()).commit();
        }
        AppBrain.init(this);
    }

    public static class KeymapFragment extends Fragment {

        ListView keymapList;
        Button addKeyButton;
        CheckBox showDefaultKeys;

        @Override
        public void onResume() {
            super.onResume();
            // Reads the adapter from the list, so it relies on onCreateView having run first; the
            // checkbox value is applied again on each resume, including when returning from the
            // key editor.
            KeymapListAdapter keymapListAdapter = (KeymapListAdapter) keymapList.getAdapter();
            keymapListAdapter.setShowDefaultKeys(showDefaultKeys.isChecked());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_keymap, container, false);

            addKeyButton = rootView.findViewById(R.id.add_key_to_keymap);
            showDefaultKeys = rootView.findViewById(R.id.show_default_keys);
            showDefaultKeys.setOnCheckedChangeListener(this::onShowDefaultKeysChanged);
            keymapList = rootView.findViewById(R.id.keymap_list);
            KeymapListAdapter adapter = new KeymapListAdapter(getContext(), R.layout.keymap_record_item);
            keymapList.setAdapter(adapter);
            keymapList.setClickable(true);
            keymapList.setOnItemClickListener((parent, view, position, id) -> onKeymapItemClick(adapter, parent, view, position, id));

            addKeyButton.setOnClickListener(this::onAddKeyClick);
            return rootView;
        }

        final void onShowDefaultKeysChanged(CompoundButton buttonView, boolean isChecked) {
            KeymapListAdapter keymapListAdapter = (KeymapListAdapter) keymapList.getAdapter();
            keymapListAdapter.setShowDefaultKeys(isChecked);
        }

        final void onKeymapItemClick(KeymapListAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
            KeymapItem item = adapter.getItem(position);

            // Only KeymapKeyItem rows carry a key to edit, and any other row is just logged. The
            // key id goes in the rc_key_id extra that NewKeymapActivity looks for.
            if(item instanceof KeymapListAdapter.KeymapKeyItem) {
                log.debug("row.onClickListener");
                Intent intent = new Intent(getContext(), NewKeymapActivity.class);
                intent.putExtra("rc_key_id", item.getRcKeyId());
                startActivity(intent);
            } else {
                log.debug("Item is not an instance of KeymapListAdapter.KeymapKeyItem: " + item);
            }
        }

        final void onAddKeyClick(View view) {
            // No extra is added, which NewKeymapActivity treats as a new, blank entry.
            Intent intent = new Intent(getContext(), NewKeymapActivity.class);
            startActivity(intent);
        }
    }
}
