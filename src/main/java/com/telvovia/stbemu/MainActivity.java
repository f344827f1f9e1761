/*
 * Runs the main screen: a portal view over a SurfaceView for video, a drawer, an options menu and
 * a swappable controls layer. onCreate takes the player manager and the settings row from the
 * Dagger component. Keys bound in the keymaps go to the active portal view as other key codes, and
 * the video surface is sized from the stored aspect ratio whenever the frame lays out, a menu
 * choice changes or a player state event arrives. Surface callbacks pass the display to the player
 * manager, and at start a silent update check runs in the background.
 */
package com.telvovia.stbemu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvovia.stbemu.database.SettingsStore;
import com.telvovia.stbemu.events.PlayerStateEvent;
import com.telvovia.stbemu.gui.AppController;
import com.telvovia.stbemu.gui.ControlsOverlay;
import com.telvovia.stbemu.gui.DrawerListAdapter;
import com.telvovia.stbemu.gui.PortalView;
import com.telvovia.stbemu.gui.fragments.ScreenButtonsFragment;
import com.telvovia.stbemu.gui.fragments.TouchControlFragment;
import com.telvovia.stbemu.gui.keyboard.KeyboardFragment;
import com.telvovia.stbemu.interfaces.ControlsView;
import com.telvovia.stbemu.player.Player;
import com.telvovia.stbemu.player.PlayerManager;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.logging.Logger;
import com.lannoren.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The main screen: the portal over the video, the controls layer, the drawer and the options menu.
 */
public class MainActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final Logger log = Logger.getLogger(MainActivity.class);
    /**
     * Device name used when a key event has no input device, so keymaps can still be looked up for
     * it.
     */
    private static final String UNKNOWN_DEVICE = "- unknown device -";

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private PortalView portalView;
    private SurfaceView videoSurface;
    private PlayerManager playerManager;
    /**
     * The shared settings row; menu choices change it in place and then write it back with update.
     */
    private SettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fetched before any listener is added, because applyAspectRatio, run by the layout
        // listener and by events, reads both fields.
        playerManager = App.getAppComponent().playerManager();
        settings = App.getAppComponent().daoSession().getSettings();

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ListView) findViewById(R.id.drawer_list)).setAdapter(new DrawerListAdapter(this, R.layout.drawer_list_item));

        videoSurface = findViewById(R.id.video_surface);
        videoSurface.getHolder().addCallback(this);
        // Every layout change of the frame, such as a rotation, recomputes the video size from the
        // new frame size.
        findViewById(R.id.main_frame).addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> applyAspectRatio());

        portalView = findViewById(R.id.portal_view);
        // Set before the portal loads, since dispatchKeyEvent sends keys to whatever view is
        // active.
        AppController.getInstance().setActiveView(portalView);
        portalView.loadPortal();
        // Silent: at start only a newer version produces a dialog; a missing URL or a failed check
        // shows nothing.
        checkForUpdates(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer state restored with the activity.
        drawerToggle.syncState();
        // The screen starts with the screen buttons shown.
        setControlMode(0, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only while the screen is started; onStop must unregister so the bus
        // no longer holds this activity.
        EventBus.getDefault().register(this);
        // Read each time the screen comes to the front, so a restore or the keymap editor counts at once
        AppController.getInstance().reloadKeymaps();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button that opens the drawer, so it must be asked before the
        // menu ids are checked.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // The index in this array is the value stored as the aspect ratio, so its order must match
        // SettingsStore's codes and the switch in applyAspectRatio: picking the 16:9 item stores
        // 4.
        int[] aspectRatios = {R.id.btn_aspect_ratio_auto, R.id.btn_aspect_ratio_fit_horizontal,
                R.id.btn_aspect_ratio_fit_vertical, R.id.btn_aspect_ratio_fill,
                R.id.btn_aspect_ratio_16_9, R.id.btn_aspect_ratio_4_3};
        for (int i = 0; i < aspectRatios.length; i++) {
            if (item.getItemId() == aspectRatios[i]) {
                settings.setAspectRatio(i);
                // Persists the change; the row object is already updated in memory.
                App.getDatabase().update(settings);
                applyAspectRatio();
                return true;
            }
        }
        if (item.getItemId() == R.id.menu_keyboard) {
            showKeyboard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showKeyboard() {
        // The keyboard fragment is added on first use; later calls only make its view visible
        // again.
        KeyboardFragment keyboard = (KeyboardFragment) getSupportFragmentManager().findFragmentById(R.id.keyboard_container);
        if (keyboard == null) {
            // commitNow adds it synchronously, so it is in the container when this returns.
            getSupportFragmentManager().beginTransaction().add(R.id.keyboard_container, new KeyboardFragment()).commitNow();
        } else {
            keyboard.getView().setVisibility(View.VISIBLE);
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    /** Mode 0 shows the screen buttons, mode 1 the touch layer. */
    public void setControlMode(int mode, boolean show) {
        // Any mode other than 1 gives the screen buttons; both fragments must implement
        // ControlsView, or the cast below fails.
        Fragment controls = mode == 1 ? new TouchControlFragment() : new ScreenButtonsFragment();
        // Replaced synchronously, so the old controls are gone and the new fragment is attached
        // before the overlay receives it.
        getSupportFragmentManager().beginTransaction().replace(R.id.controls_container, controls).commitNow();
        ControlsOverlay.getInstance().setControlsView((ControlsView) controls);
        ControlsOverlay.getInstance().setVisible(show);
    }

    /** Recreates the screen under the current profile. */
    public void restart() {
        // recreate runs the activity's lifecycle again from onCreate, so the portal loads anew and
        // the settings row is read again.
        recreate();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key shows the controls again if they were hidden.
        if (!ControlsOverlay.getInstance().isVisible()) {
            ControlsOverlay.getInstance().setVisible(true);
        }
    }

    /**
     * A key bound in the keymaps reaches the portal as its action's key: on release, by the
     * length of the press.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        InputDevice device = event.getDevice();
        String deviceName = device == null ? UNKNOWN_DEVICE : device.getName();
        AppController controller = AppController.getInstance();
        // Keys with no binding for this device take the normal path, so the platform and focused
        // views still get them.
        if (!controller.isKeyBound(deviceName, event.getKeyCode())) {
            return super.dispatchKeyEvent(event);
        }
        // Called by hand because a bound key never reaches super.dispatchKeyEvent, which would
        // otherwise report the interaction.
        onUserInteraction();
        // Both the down and the up event are consumed, but the key is sent once, on release, when
        // the press length is known.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Long press when held at least the system long-press timeout: with a 500 ms timeout,
            // a key down at 1000 and up at 1600 gives 600, so a long press.
            boolean longPress = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
            String action = controller.getKeyAction(deviceName, event.getKeyCode(), longPress);
            // With no action for this press length the original key code is sent; an action is a
            // key name such as "KEYCODE_BACK", turned into its code, and an unknown name gives
            // KEYCODE_UNKNOWN.
            int keyCode = action == null ? event.getKeyCode() : KeyEvent.keyCodeFromString(action);
            controller.getActiveView().getInputHandler().sendKey(keyCode);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerStateEvent event) {
        // Video dimensions can change with the player state, so the surface is resized on the main
        // thread.
        applyAspectRatio();
    }

    /** Sizes the video surface by the chosen aspect ratio, in the order of the menu. */
    private void applyAspectRatio() {
        // Example: a 1920x1080 frame with 4:3 video gives video = 1.333, and auto gives w =
        // min(1920, 1440) = 1440 and h = min(1080, 1440) = 1080, so the surface is 1440x1080.
        View frame = findViewById(R.id.main_frame);
        int width = frame.getWidth();
        int height = frame.getHeight();
        Player player = playerManager.getCurrentPlayer();
        // With no known video height the frame's own ratio is used, so auto fills the frame;
        // max(height, 1) keeps a zero height before layout from dividing by zero.
        float video = player.getVideoHeight() > 0
                ? (float) player.getVideoWidth() / player.getVideoHeight() : (float) width / Math.max(height, 1);
        int w = width;
        int h = height;
        switch (settings.getAspectRatio()) {
            // Auto: the largest size with the video's ratio that fits inside the frame.
            case 0:
                w = Math.min(width, Math.round(height * video));
                h = Math.min(height, Math.round(width / video));
                break;
            // Fit horizontal keeps the frame width; the height follows the video and can exceed
            // the frame.
            case 1:
                h = Math.round(width / video);
                break;
            // Fit vertical keeps the frame height; the width follows the video and can exceed the
            // frame.
            case 2:
                w = Math.round(height * video);
                break;
            // Fixed ratios fit 16:9 or 4:3 inside the frame, whatever the video's own ratio.
            case 4:
            case 5:
                float ratio = settings.getAspectRatio() == 4 ? 16f / 9f : 4f / 3f;
                w = Math.min(width, Math.round(height * ratio));
                h = Math.min(height, Math.round(width / ratio));
                break;
            // Fill (3) and any other value keep the full frame size, stretching the video.
            default:
                break;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoSurface.getLayoutParams();
        // Only a changed size is applied, so repeated calls from layout changes and events don't
        // request new layouts.
        if (params.width != w || params.height != h) {
            params.width = w;
            params.height = h;
            videoSurface.setLayoutParams(params);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface means playback has to start again on it.
        playerManager.setDisplay(holder);
        playerManager.restartPlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the player stops drawing into the surface being destroyed.
        playerManager.setDisplay(null);
    }

    /**
     * Asks the update server (Common settings) for the newest version. A newer one is offered for
     * download; otherwise the outcome is told, unless silent.
     */
    public void checkForUpdates(boolean silent) {
        // An empty or malformed URL makes HttpUrl.parse return null, which ends the check here.
        HttpUrl url = HttpUrl.parse(PreferenceManager.getDefaultSharedPreferences(this).getString("update_url", ""));
        if (url == null) {
            if (!silent) {
                AppActions.showMessage(this, getString(R.string.update_url_not_set));
            }
            return;
        }
        // OkHttp runs the callback on its own thread, so every UI step goes through runOnUiThread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log.warn("Update check failed: " + e);
                if (!silent) {
                    runOnUiThread(() -> AppActions.showMessage(MainActivity.this, getString(R.string.update_check_failed)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Expects a JSON object with an integer "versionCode" and a string "url"; a
                    // missing field, a wrong type or invalid JSON throws a RuntimeException here.
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    int versionCode = answer.get("versionCode").getAsInt();
                    String downloadUrl = answer.get("url").getAsString();
                    runOnUiThread(() -> showUpdateResult(versionCode, downloadUrl, silent));
                } catch (RuntimeException e) {
                    // A bad answer is handled as a failed check: logged, and reported only when
                    // not silent.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    private void showUpdateResult(int versionCode, String downloadUrl, boolean silent) {
        int installed;
        try {
            // Reads this app's own package info, so not finding it is treated as impossible.
            installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Only a strictly larger version code counts as newer; an equal one is up to date.
        if (versionCode > installed) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.update_available_title)
                    .setMessage(R.string.update_available_message)
                    .setPositiveButton(R.string.btn_download, (dialog, which) ->
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                    .setNegativeButton(R.string.btn_cancel, null)
                    .show();
        } else if (!silent) {
            AppActions.showMessage(this, getString(R.string.app_up_to_date));
        }
    }
}
