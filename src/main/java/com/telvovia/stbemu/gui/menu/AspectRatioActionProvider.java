/*
 * Each time the submenu is prepared, marks the stored aspect ratio as checked in it. The provider
 * shows no action view of its own.
 */
package com.telvovia.stbemu.gui.menu;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.SubMenu;
import android.view.View;

import com.telvovia.stbemu.App;
import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.util.logging.Logger;
import com.lannoren.R;

import javax.inject.Inject;

public class AspectRatioActionProvider extends ActionProvider {

  private static final Logger LOG = Logger.getLogger(AspectRatioActionProvider.class);

  @Inject
  protected SettingsStore settings;

  public AspectRatioActionProvider(final Context context) {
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
    final int id;
    // Stored values 0 to 5 map to the six aspect-ratio items. Any other value returns with nothing
    // checked.
    switch (settings.getAspectRatio()) {
      case 0:
        id = R.id.btn_aspect_ratio_auto;
        break;
      case 1:
        id = R.id.btn_aspect_ratio_fit_horizontal;
        break;
      case 2:
        id = R.id.btn_aspect_ratio_fit_vertical;
        break;
      case 3:
        id = R.id.btn_aspect_ratio_fill;
        break;
      case 4:
        id = R.id.btn_aspect_ratio_16_9;
        break;
      case 5:
        id = R.id.btn_aspect_ratio_4_3;
        break;
      default:
        return;
    }
    try {
      // findItem returns null when the submenu lacks that item. The resulting exception is only
      // logged, so preparing the menu still completes.
      subMenu.findItem(id).setChecked(true);
    } catch (NullPointerException e) {
      LOG.warn(String.valueOf(e));
    }
  }
}
