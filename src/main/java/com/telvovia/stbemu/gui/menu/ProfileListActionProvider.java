/*
 * Fills a submenu with every stored profile and checks the one saved in settings. Clicking an item
 * makes that profile current, restarts the running MainActivity and hides the controls overlay.
 */
package com.telvovia.stbemu.gui.menu;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.database.Profile;
import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.gui.ControlsOverlay;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.ProfileManager;
import com.telvovia.stbemu.util.logging.Logger;

import java.util.List;

import javax.inject.Inject;

public class ProfileListActionProvider extends ActionProvider {

  private static final Logger LOG = Logger.getLogger(ProfileListActionProvider.class);

  @Inject
  protected SettingsStore settings;

  @Inject
  protected ProfileManager profileManager;

  public ProfileListActionProvider(final Context context) {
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
    // The list is rebuilt each time the submenu opens, so added or removed profiles show up.
    subMenu.clear();
    LOG.debug("ProfileListActionProvider::onPrepareSubMenu()");
    final Long selectedProfileId = settings.getProfileId();
    final List<Profile> profiles = App.getDatabase().getProfiles();
    int index = 1;
    for (final Profile profile : profiles) {
      final MenuItem item = subMenu
          .add(100000, 100000 + index, 0, profile.getName());
      // equals compares the boxed ids by value. A null stored id simply leaves nothing checked.
      if (profile.getId().equals(selectedProfileId)) {
        item.setChecked(true);
      }
      ++index;
      item.setOnMenuItemClickListener(clicked -> onProfileClicked(profile, clicked));
    }
    // Exclusive checking keeps at most one profile checked.
    subMenu.setGroupCheckable(100000, true, true);
  }

  private boolean onProfileClicked(final Profile profile,
                                   final MenuItem item) {
    return applyProfile(item, profile);
  }

  private boolean applyProfile(final MenuItem item, final Profile profile) {
    profileManager.setCurrentProfile(profile.getId());
    // When no activity is current, the profile still changes but nothing restarts.
    final MainActivity activity = (MainActivity) AppActions.getCurrentActivity();
    if (activity != null) {
      activity.restart();
    }
    ControlsOverlay.getInstance().setVisible(false);
    // Returning false lets normal menu handling continue after the switch.
    return false;
  }
}
