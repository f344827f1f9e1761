/*
 * Keeps, as one shared instance, the portal view that key input goes to and an in-memory table of
 * key bindings. reloadKeymaps rebuilds the table from the database, while getKeyAction and
 * isKeyBound only read it. Bindings saved later stay unseen until the next reload. Lookups use a
 * string key joined from the device name, key code and long press flag.
 */
package com.telvovia.stbemu.gui;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.RcKeyEntity;
import com.telvovia.stbemu.database.RemoteControlEntity;
import com.telvovia.stbemu.interfaces.DaoSession;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the portal view that keys go to, and the key bindings of the keymaps.
 */
public class AppController {

    private static final AppController INSTANCE = new AppController();

    private PortalView activeView;
    /** Bound actions by device name, key code and long press flag. */
    private final Map<String, String> keymaps = new HashMap<>();

    public static AppController getInstance() {
        return INSTANCE;
    }

    public PortalView getActiveView() {
        return activeView;
    }

    public void setActiveView(PortalView activeView) {
        this.activeView = activeView;
    }

    public void reloadKeymaps() {
        DaoSession database = App.getDatabase();
        // Cleared first so that bindings deleted from the database do not linger.
        keymaps.clear();
        for (RcKeyEntity key : database.loadAll(RcKeyEntity.class)) {
            RemoteControlEntity remoteControl = database.load(RemoteControlEntity.class, key.getRemoteControlId());
            // Keys whose remote control row cannot be loaded are skipped.
            if (remoteControl != null) {
                keymaps.put(bindingKey(remoteControl.getName(), key.getKeyCode(), key.getLongPress()), key.getAction());
            }
        }
    }

    /** The action bound to this key of this device, or null. */
    public String getKeyAction(String deviceName, int keyCode, boolean longPress) {
        return keymaps.get(bindingKey(deviceName, keyCode, longPress));
    }

    public boolean isKeyBound(String deviceName, int keyCode) {
        // A key counts as bound if either its short press or its long press has an action.
        return getKeyAction(deviceName, keyCode, false) != null || getKeyAction(deviceName, keyCode, true) != null;
    }

    private static String bindingKey(String deviceName, int keyCode, boolean longPress) {
        // For example, device "Remote" with key code 23 and long press false gives
        // "Remote/23/false".
        return deviceName + "/" + keyCode + "/" + longPress;
    }
}
