package com.telvovia.stbemu.player;

import android.media.*;
import android.media.MediaPlayer.TrackInfo;
import android.view.*;
import android.webkit.WebView;
import com.lannoren.R;
import com.telvovia.stbemu.*;
import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.util.ProfileManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import static com.lannoren.R.drawable.*;
import static com.telvovia.stbemu.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerTest.Tracks.class)
public class PlayerTest {

  static final String URL = "http://127.0.0.1/1.ts";

  @Implements(MediaPlayer.class)
  public static class Tracks extends ShadowMediaPlayer {
    static int[] types = {};

    @Implementation
    protected TrackInfo[] getTrackInfo() throws Exception {
      var c = TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
      c.setAccessible(true);
      var info = new TrackInfo[types.length];
      for (int i = 0; i < info.length; i++) info[i] = c.newInstance(types[i], MediaFormat.createSubtitleFormat("", "l" + i));
      return info;
    }

    @Implementation
    protected int getSelectedTrack(int type) {
      return type == 2 ? 1 : 2;
    }
  }

  static MainActivity play() throws Exception {
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
    var a = startMain();
    portal(a, "play", URL);
    return a;
  }

  static void portal(MainActivity a, String name, Object... url) throws Exception {
    var js = shadowOf((WebView) a.findViewById(R.id.portal_view)).getJavascriptInterface("player");
    for (var m : js.getClass().getMethods()) if (m.getName().equals(name)) { m.setAccessible(true); m.invoke(js, url); }
    idle();
  }

  static void button(MainActivity a, int drawable) {
    assertEquals(drawable, shadowOf(a.findViewById(R.id.btn_play_pause).getBackground()).getCreatedFromResId());
  }

  static Menu open(MainActivity a, int id) {
    var menu = optionsMenu(a);
    menu.performIdentifierAction(id, 0);
    return menu.findItem(id).getSubMenu();
  }

  static String items(Menu menu) {
    String s = "";
    for (int i = 0; i < menu.size(); i++) {
      var m = menu.getItem(i);
      s += m.getTitle() + (m.isChecked() ? "+" : "") + (m.isEnabled() ? "|" : "-|");
    }
    return s;
  }

  @Test
  public void portalPlaysAndButtonsFollowPlayerState() throws Exception {
    var a = play();
    button(a, player_pause_64);
    portal(a, "stop");
    button(a, player_play_64);
    portal(a, "play", URL);
    button(a, player_pause_64);
    ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    button(a, player_play_64);
  }

  @Test
  public void pickedPlayerIsSavedAndPlaysAgain() throws Exception {
    var a = play();
    var menu = open(a, R.id.menu_media_player);
    assertEquals("Auto [PROFILE DEFAULT]+|Android media player|", items(menu));
    menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
    idle();
    button(a, player_pause_64);
    App.getDatabase().getSession().getDao(SettingsStore.class).detachAll();
    assertEquals("android", App.getDatabase().getSettings().getPlayer());
  }

  @Test
  public void lockedProfileDisablesPlayerChoices() {
    var a = startMain();
    var profile = ProfileManager.getInstance().getCurrentProfile();
    profile.setPlayerSelectionLocked(true);
    assertEquals("Auto [PROFILE DEFAULT]+-|Android media player-|", items(open(a, R.id.menu_media_player)));
    profile.setDefaultPlayer("android");
    assertEquals("Auto-|Android media player [PROFILE DEFAULT]+|", items(open(a, R.id.menu_media_player)));
  }

  @Test
  public void trackMenusListTracksWithCurrentChecked() throws Exception {
    Tracks.types = new int[]{2, 2, 3, 3};
    var a = play();
    assertEquals("l0|l1+|", items(open(a, R.id.menu_audio)));
    assertEquals("l2+|l3|", items(open(a, R.id.menu_subtitles)));
    Tracks.types = new int[0];
    assertEquals("", items(open(a, R.id.menu_audio)) + items(open(a, R.id.menu_subtitles)));
  }
}
