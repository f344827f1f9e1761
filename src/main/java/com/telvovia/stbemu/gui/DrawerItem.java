/*
 * Plain holder: id and title are fixed once built, while the show flags start false and are set
 * afterwards by whoever builds the drawer.
 */
package com.telvovia.stbemu.gui;

/**
 * One drawer entry: its id (an R.integer resource id) and title, and which icons its row shows.
 */
public class DrawerItem {

    public final int id;
    public final String title;
    public boolean showReloadPortal;
    public boolean showNextPage;
    public boolean showPrevPage;
    public boolean showInfo;
    public boolean showProfileSettings;

    public DrawerItem(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
