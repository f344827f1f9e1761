/*
 * Robolectric tests of playback controls driven through the portal page's player JavaScript
 * interface. They cover the play/pause button image, the media player menu and its profile lock,
 * and the audio and subtitle track menus. A MediaPlayer shadow adds tracks of the types in
 * Tracks.types and always reports audio track 1 and track 2 for any other type as selected. play
 * registers media info for the URL, starts the main screen and calls the interface's play method.
 * Later calls go through the same portal helper, which runs queued main-thread work afterwards.
 */
package com.telvovia.stbemu.player;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.lannoren.R;
import com.telvovia.stbemu.App;
import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.util.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import static com.lannoren.R.drawable.player_pause_64;
import static com.lannoren.R.drawable.player_play_64;
import static com.telvovia.stbemu.TestSupport.idle;
import static com.telvovia.stbemu.TestSupport.optionsMenu;
import static com.telvovia.stbemu.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.Tracks.class)
public class PlayerTest {

  /**
   * A loopback .ts address. No server answers it; the shadow plays it from the media info
   * registered in play.
   */
  private static final String URL = "http://127.0.0.1/1.ts";

  /** Tracks of the given types, named l0, l1...: Robolectric's player has none. */
  @Implements(MediaPlayer.class)
  public static class Tracks extends ShadowMediaPlayer {
    /**
     * The track types that getTrackInfo returns, in order. The default is empty, so there are no
     * tracks.
     */
    static int[] types = {};

    @Implementation
    protected TrackInfo[] getTrackInfo() throws Exception {
      // TrackInfo's (int, MediaFormat) constructor is hidden from apps, so it is reached by
      // reflection.
      Constructor<TrackInfo> constructor = TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
      constructor.setAccessible(true);
      TrackInfo[] info = new TrackInfo[types.length];
      for (int i = 0; i < info.length; i++) {
        // Each track has an empty mime type and the language l plus its index, which the menus
        // show as the title.
        info[i] = constructor.newInstance(types[i], MediaFormat.createSubtitleFormat("", "l" + i));
      }
      return info;
    }

    @Implementation
    protected int getSelectedTrack(int type) {
      // With the four tracks of the track test, this marks l1 in the audio menu and l2, the first
      // subtitle track, in the subtitle menu.
      return type == TrackInfo.MEDIA_TRACK_TYPE_AUDIO ? 1 : 2;
    }
  }

  private static MainActivity play() throws Exception {
    // Duration 1000 and preparation delay 0: prepare finishes at once, and playback ends after
    // 1000 ms of looper time.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
    MainActivity main = startMain();
    portal(main, "play", URL);
    return main;
  }

  /** Calls the portal page's "player" object. */
  private static void portal(MainActivity main, String name, Object... url) throws Exception {
    // The object registered on the portal view under the name player.
    Object player = shadowOf((WebView) main.findViewById(R.id.portal_view)).getJavascriptInterface("player");
    // Every public method with that name is called with the same arguments.
    for (Method method : player.getClass().getMethods()) {
      if (method.getName().equals(name)) {
        method.setAccessible(true);
        method.invoke(player, url);
      }
    }
    // Runs the main-thread work that the call posted.
    idle();
  }

  private static void button(MainActivity main, int drawable) {
    // Compares the resource id that the button's background was created from.
    assertEquals(drawable, shadowOf(main.findViewById(R.id.btn_play_pause).getBackground()).getCreatedFromResId());
  }

  private static Menu open(MainActivity main, int id) {
    Menu menu = optionsMenu(main);
    menu.performIdentifierAction(id, 0);
    // The submenu is read after its parent item is acted on, which is when the tests expect it to
    // be filled.
    return menu.findItem(id).getSubMenu();
  }

  /** Each item's title, + when checked, - when disabled. */
  private static String items(Menu menu) {
    String shown = "";
    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      // For example, "Auto [PROFILE DEFAULT]+|Android media player|" means the first item is
      // checked and both are enabled.
      shown += item.getTitle() + (item.isChecked() ? "+" : "") + (item.isEnabled() ? "|" : "-|");
    }
    return shown;
  }

  @Test
  public void portalPlaysAndButtonsFollowPlayerState() throws Exception {
    MainActivity main = play();
    button(main, player_pause_64);
    // Stopping shows the play image, and playing again shows pause.
    portal(main, "stop");
    button(main, player_play_64);
    portal(main, "play", URL);
    button(main, player_pause_64);
    // Running delayed tasks lets the 1000 ms media end, after which the button shows play.
    ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    button(main, player_play_64);
  }

  @Test
  public void pickedPlayerIsSavedAndPlaysAgain() throws Exception {
    MainActivity main = play();
    Menu menu = open(main, R.id.menu_media_player);
    assertEquals("Auto [PROFILE DEFAULT]+|Android media player|", items(menu));
    // Item 1, the Android media player, is picked. The pause image afterwards shows that playback
    // started again.
    menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
    idle();
    button(main, player_pause_64);
    // Detached so that getSettings reads the saved row rather than the cached object.
    App.getDatabase().getSession().getDao(SettingsStore.class).detachAll();
    assertEquals("android", App.getDatabase().getSettings().getPlayer());
  }

  @Test
  public void lockedProfileDisablesPlayerChoices() {
    MainActivity main = startMain();
    Profile profile = ProfileManager.getInstance().getCurrentProfile();
    profile.setPlayerSelectionLocked(true);
    App.getDatabase().update(profile);
    // When the profile is locked, both choices are disabled, while the default stays checked and
    // labelled.
    assertEquals("Auto [PROFILE DEFAULT]+-|Android media player-|", items(open(main, R.id.menu_media_player)));
    profile.setDefaultPlayer("android");
    App.getDatabase().update(profile);
    // Changing the profile's default moves both the label and the check to the Android media
    // player.
    assertEquals("Auto-|Android media player [PROFILE DEFAULT]+|", items(open(main, R.id.menu_media_player)));
  }

  @Test
  public void trackMenusListTracksWithCurrentCheckedAndNoneAfterStop() throws Exception {
    // Indexes 0 and 1 are audio tracks; 2 and 3 are timed text.
    Tracks.types = new int[]{TrackInfo.MEDIA_TRACK_TYPE_AUDIO, TrackInfo.MEDIA_TRACK_TYPE_AUDIO,
        TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT};
    MainActivity main = play();
    Menu audio = open(main, R.id.menu_audio);
    Menu subtitles = open(main, R.id.menu_subtitles);
    assertEquals("l0|l1+|", items(audio));
    assertEquals("l2+|l3|", items(subtitles));
    portal(main, "stop");
    // A track picked from a menu left open when playback stopped does nothing
    audio.performIdentifierAction(audio.getItem(0).getItemId(), 0);
    subtitles.performIdentifierAction(subtitles.getItem(1).getItemId(), 0);
    // Reopened after stop, both menus are empty.
    assertEquals("", items(open(main, R.id.menu_audio)) + items(open(main, R.id.menu_subtitles)));
  }
}
