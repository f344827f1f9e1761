/*
 * Lists the available players in a submenu, checks the one in use, tags the profile's default and
 * disables the items the profile locks. Picking an item saves that player class, restarts playback
 * and hides the controls overlay.
 */
package com.telvovia.stbemu.gui.menu;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.gui.ControlsOverlay;
import com.telvovia.stbemu.player.Player;
import com.telvovia.stbemu.player.PlayerManager;
import com.telvovia.stbemu.player.PlayerOption;
import com.telvovia.stbemu.util.ProfileManager;
import com.telvovia.stbemu.util.logging.Logger;

import java.util.Map;

import javax.inject.Inject;

public class MediaPlayerActionProvider extends ActionProvider {

  private static final Logger LOG = Logger.getLogger(MediaPlayerActionProvider.class);

  @Inject
  PlayerManager playerManager;

  @Inject
  ProfileManager profileManager;

  public MediaPlayerActionProvider(final Context context) {
    super(context);
    App.getAppComponent().inject(this);
  }

  @Override
  public View onCreateActionView() {
    return null;
  }

  @Override
  public boolean hasSubMenu() {
    return true;
  }

  @Override
  public void onPrepareSubMenu(final SubMenu subMenu) {
    subMenu.clear();
    LOG.debug("MediaPlayerActionProvider::onPrepareSubMenu()");

    final String selected = playerManager.getCurrentPlayerName();

    final Profile profile = profileManager.getCurrentProfile();
    final String profileDefaultPlayer = profile.getDefaultPlayer();

    int index = 1;
    for (final Map.Entry<String, PlayerOption> entry : playerManager.getPlayerOptions().entrySet()) {
      PlayerOption playerOption = entry.getValue();

      // Ids run from 100002 upward, in the map's iteration order.
      MenuItem menuItem = subMenu.add(100001, 100001 + index, 0, playerOption.getName());

      if (entry.getKey().equals(profileDefaultPlayer)) {
        // The player matching the profile default gets " [PROFILE DEFAULT]" appended to its name.
        menuItem.setTitle(menuItem.getTitle() + " [PROFILE DEFAULT]");
      }

      if (selected.equals(entry.getKey())) {
        menuItem.setChecked(true);
      }

      // If the profile is locked and its default is "auto", every item is disabled. If the profile
      // is locked and names another default, only the "auto" item is disabled, so switching
      // between the other players is still possible.
      if (profileDefaultPlayer.equals("auto")) {
        if (profile.isPlayerSelectionLocked()) {
          menuItem.setEnabled(false);
        }
      } else if (entry.getKey().equals("auto")) {
        if (profile.isPlayerSelectionLocked()) {
          menuItem.setEnabled(false);
        }
      }

      menuItem.setOnMenuItemClickListener(clicked -> onMediaOptionClicked(playerOption, clicked));
      ++index;
    }
    subMenu.setGroupCheckable(100001, true, true);
  }

  private boolean onMediaOptionClicked(PlayerOption playerOption, MenuItem item) {
    return applyPlayerClass(item, playerOption.getPlayerClass());
  }

  private boolean applyPlayerClass(MenuItem item, Class<? extends Player> playerClass) {
    LOG.debug("Setting new media player " + playerClass);
    // The chosen class is set and saved before playback restarts.
    playerManager.setPlayer(playerClass).save();
    playerManager.restartPlayback();
    ControlsOverlay.getInstance().setVisible(false);
    // Returning false leaves the click unconsumed, so the menu's normal item handling still runs.
    return false;
  }
}
