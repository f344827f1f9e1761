/*
 * Rebuilds the audio-track submenu from the current player each time it opens, with the playing
 * track checked. Clicking an item switches to that track.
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

public class AudioLanguageActionProvider extends ActionProvider {

  private static final Logger LOG = Logger.getLogger(AudioLanguageActionProvider.class);

  @Inject
  protected PlayerManager playerManager;

  public AudioLanguageActionProvider(final Context context) {
    super(context);
    App.getAppComponent().inject(this);
  }

  static boolean onAudioSelected(final Player player,
                                 final AudioTrack track,
                                 final MenuItem item) {
    // Returning true marks the click as handled.
    player.selectAudioTrack(track.getId());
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
    // Clearing first stops items from earlier openings piling up.
    subMenu.clear();
    LOG.debug("AudioLanguageActionProvider::onPrepareSubMenu()");
    final Player player = playerManager.getCurrentPlayer();
    final List<AudioTrack> tracks = player.getAudioTracks();
    int index = 1;
    final int selected_track_id = player.getCurrentAudioTrack().getId();
    for (final AudioTrack track : tracks) {
      LOG.debug("Found audio: " + track);
      // Item ids start at 100004 and grow by one per track, so three tracks get 100004, 100005 and
      // 100006 in list order.
      final MenuItem item = subMenu
          .add(100003, 100003 + index, 0, track.getName());
      if (track.getId() == selected_track_id) {
        item.setChecked(true);
      }
      ++index;
      // The listener keeps the player found at prepare time, not whichever player is current when
      // the item is clicked.
      item.setOnMenuItemClickListener(clicked -> onAudioSelected(player, track, clicked));
    }
    // Exclusive checking makes the group behave like radio buttons, so only one track shows as
    // checked.
    subMenu.setGroupCheckable(100003, true, true);
  }
}
