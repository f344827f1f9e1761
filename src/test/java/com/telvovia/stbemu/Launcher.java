/*
 * Asserts nothing: it builds MainActivity and prints the title, the drawer entries, the options
 * menu titles, and which controls fragment is in place and whether it is shown. The result is a
 * quick text dump of the main screen.
 */
package com.telvovia.stbemu;

import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.widget.ListView;

import com.telvovia.stbemu.gui.ControlsOverlay;
import com.telvovia.stbemu.gui.DrawerItem;
import com.lannoren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host and prints what the main screen holds:
 * mvn -B -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        // setup() drives the activity through create, start and resume, so its views exist when
        // they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.drawer_list);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Drawer entries:");
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("  " + ((DrawerItem) drawer.getAdapter().getItem(i)).title);
        }
        // onCreateOptionsMenu fills a fresh MenuBuilder, which is then read item by item.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        System.out.println("Menu entries:");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle());
        }
        // Also reports whether ControlsOverlay currently shows the controls.
        System.out.println("Controls: " + activity.getSupportFragmentManager()
                .findFragmentById(R.id.controls_container).getClass().getSimpleName()
                + (ControlsOverlay.getInstance().isVisible() ? ", shown" : ", hidden"));
    }
}
