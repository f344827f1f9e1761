/*
 * Rebuilds the subtitle submenu from the current player's subtitle tracks each time it opens, with
 * the active track checked. Clicking an item selects that subtitle track by id.
 */
package com.telvovia.stbemu.gui.menu;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.player.AudioTrack;
import com.telvovia.stbemu.player.Player;
import com.telvovia.stbemu.player.PlayerManager;
import com.telvovia.stbemu.util.logging.Logger;

import java.util.List;

import javax.inject.Inject;

public class SubtitleLanguageActionProvider extends ActionProvider {

  private static final Logger LOG = Logger.getLogger(SubtitleLanguageActionProvider.class);

  @Inject
  protected PlayerManager playerManager;

  public SubtitleLanguageActionProvider(final Context context) {
    super(context);
    App.getAppComponent().inject(this);
  }

  static boolean onSubtitleSelected(final Player player,
                                    final AudioTrack track,
                                    final MenuItem item) {
    // Returning true tells the menu the click is handled.
    player.selectSubtitleTrack(track.getId());
    return true;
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
    LOG.debug("SubtitleLanguageActionProvider::onPrepareSubMenu()");
    final Player player = playerManager.getCurrentPlayer();
    final List<AudioTrack> tracks = player.getSubtitleTracks();
    int index = 1;
    // The active track's id is read once before the loop, and an item is checked when its id
    // matches.
    final int selected_track_id = player.getCurrentSubtitleTrack().getId();
    for (final AudioTrack track : tracks) {
      final MenuItem item = subMenu
          .add(100003, 100003 + index,
              0, track.getName());
      if (track.getId() == selected_track_id) {
        item.setChecked(true);
      }
      ++index;
      // Each listener holds the player and track from this pass, so a click applies to that
      // player.
      item.setOnMenuItemClickListener(clicked -> onSubtitleSelected(player, track, clicked));
    }
    subMenu.setGroupCheckable(100003, true, true);
  }
}
