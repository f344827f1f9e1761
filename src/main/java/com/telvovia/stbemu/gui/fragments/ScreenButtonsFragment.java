/*
 * Shows an on-screen remote-control pad and turns each button press into an Android key code sent
 * to the input handler of the view that AppController reports as active. onCreateView binds the
 * views, subscribes to EventBus, wires the click listeners and key map, and sets padding;
 * onDestroyView undoes the subscription and the binding. Player state events, delivered on the
 * main thread, switch the play/pause button between its play and pause images. The host toggles
 * the pad through show, hide, raise and showPopup.
 */
package com.telvovia.stbemu.gui.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.events.PlayerStateEvent;
import com.telvovia.stbemu.util.AppActions;
import com.telvovia.stbemu.util.logging.Logger;
import com.telvovia.stbemu.gui.AppController;
import com.telvovia.stbemu.gui.keys.KeyMap;
import com.telvovia.stbemu.interfaces.ControlsView;
import com.lannoren.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Onscreen button controller.
 * Sends the key codes of the pressed screen buttons to the input handler.
 */
public class ScreenButtonsFragment extends Fragment implements View.OnClickListener, ControlsView {
    public static final Logger log = Logger.getLogger(ScreenButtonsFragment.class);

    @BindDrawable(R.drawable.player_play_64)
    Drawable drawablePlayButton;

    @BindDrawable(R.drawable.player_pause_64)
    Drawable drawablePlayPauseButton;

    @BindView(R.id.popup_buttons)
    ViewGroup mPopupButtons;

    @BindView(R.id.screen_buttons_layout)
    FrameLayout mScreenButtonsLayout;

    @BindView(R.id.btn_play_pause)
    Button buttonPlayPause;

    private Unbinder unbinder;
    /**
     * Maps a clicked view id to the key code to send; -1 marks buttons that send nothing.
     */
    private KeyMap<Integer, Integer> keyCodes = new KeyMap<>();
    /**
     * Boxed and null until onCreateView sets it, so applyPaddingForDevice must not run before that
     * assignment.
     */
    private Boolean hasSoftButtons;


    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public ScreenButtonsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_buttons, container, false);
        // Binding must come before setupButtons and applyPaddingForDevice, which use the bound
        // views.
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        hasSoftButtons = AppActions.hasSoftButtons(getActivity().getWindowManager());
        setupButtons(view);
        applyPaddingForDevice();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbind stops onEvent from reaching buttonPlayPause after unbind has
        // set it to null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayerStateEvent event) {
        log.debug("Media player state changed: " + event.getState());
        Drawable buttonDrawable;
        // PLAYING and the raw states 8, 11 and 12 show the pause image; 4, STOPPED and ENDED show
        // the play image; any other state also falls back to the pause image.
        switch (event.getState()) {
            case PlayerStateEvent.PLAYING:
            case 8:
            case 11:
            case 12:
                buttonDrawable = drawablePlayPauseButton;
                break;
            case 4:
            case PlayerStateEvent.STOPPED:
            case PlayerStateEvent.ENDED:
                buttonDrawable = drawablePlayButton;
                break;
            default:
                buttonDrawable = drawablePlayPauseButton;
                break;
        }

        setButtonDrawable(buttonPlayPause, buttonDrawable);
        buttonPlayPause.requestLayout();
    }

    private void setButtonDrawable(Button button, Drawable drawable) {
        try {
            // Before Jelly Bean only setBackgroundDrawable exists, and later versions go through
            // the annotated helper. Exceptions are logged and swallowed, which leaves the old
            // image in place.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackgroundDrawable(drawable);
            } else {
                setButtonBackground(button, drawable);
            }
        } catch (Exception e) {
            log.error(String.valueOf(e));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setButtonBackground(Button button, Drawable drawable) {
        button.setBackground(drawable);
    }

    /**
     * Initialize all button click listeners and their key codes
     */
    private void setupButtons(View view) {

        final int[] clickableViewIds = new int[]{
                R.id.btn_ok,
                R.id.btn_left,
                R.id.btn_right,
                R.id.btn_up,
                R.id.btn_down,
                R.id.btn_channel_plus,
                R.id.btn_channel_minus,
                R.id.btn_PgUp,
                R.id.btn_PgDown,
                R.id.btn_play_pause,
                R.id.btn_backward,
                R.id.btn_forward,
                R.id.btn_back,
                R.id.btn_volume_up,
                R.id.btn_volume_down,

                R.id.btn_red,
                R.id.btn_green,
                R.id.btn_yellow,
                R.id.btn_blue,

                R.id.switch_to_touch
        };

        // Every id must exist in the inflated layout; otherwise findViewById returns null and this
        // line throws.
        for (int clickableViewId : clickableViewIds) {
            view.findViewById(clickableViewId).setOnClickListener(this);
        }

        keyCodes.setDefault(0);
        keyCodes.put(R.id.btn_ok, KeyEvent.KEYCODE_DPAD_CENTER);
        keyCodes.put(R.id.btn_left, KeyEvent.KEYCODE_DPAD_LEFT);
        keyCodes.put(R.id.btn_right, KeyEvent.KEYCODE_DPAD_RIGHT);
        keyCodes.put(R.id.btn_up, KeyEvent.KEYCODE_DPAD_UP);
        keyCodes.put(R.id.btn_down, KeyEvent.KEYCODE_DPAD_DOWN);

        keyCodes.put(R.id.btn_channel_plus, KeyEvent.KEYCODE_CHANNEL_UP);
        keyCodes.put(R.id.btn_channel_minus, KeyEvent.KEYCODE_CHANNEL_DOWN);
        keyCodes.put(R.id.btn_PgUp, KeyEvent.KEYCODE_PAGE_UP);
        keyCodes.put(R.id.btn_PgDown, KeyEvent.KEYCODE_PAGE_DOWN);

        keyCodes.put(R.id.btn_red, KeyEvent.KEYCODE_PROG_RED);
        keyCodes.put(R.id.btn_green, KeyEvent.KEYCODE_PROG_GREEN);
        keyCodes.put(R.id.btn_yellow, KeyEvent.KEYCODE_PROG_YELLOW);
        keyCodes.put(R.id.btn_blue, KeyEvent.KEYCODE_PROG_BLUE);

        keyCodes.put(R.id.btn_play_pause, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        keyCodes.put(R.id.btn_backward, KeyEvent.KEYCODE_MEDIA_REWIND);
        keyCodes.put(R.id.btn_forward, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);

        keyCodes.put(R.id.btn_back, KeyEvent.KEYCODE_HOME);
        keyCodes.put(R.id.btn_volume_up, KeyEvent.KEYCODE_VOLUME_UP);
        keyCodes.put(R.id.btn_volume_down, KeyEvent.KEYCODE_VOLUME_DOWN);

        // These two entries take method references instead of fixed codes; both methods return -1,
        // the value onClick skips.
        keyCodes.put(R.id.btn_switch_to_controls, ScreenButtonsFragment::noKeyCode);
        keyCodes.put(R.id.switch_to_touch, this::switchToControls);

    }

    /**
     * Set the padding of the popup buttons layout depending on
     * soft navigation buttons and the device type
     */
    private void applyPaddingForDevice() {
        if (hasSoftButtons) {
            log.info("[DETECT] Soft keys detected. Checking for device type.");

            // Converts 48 dp to pixels with rounding: at density 2.0, 2.0 * 48 + 0.5 = 96.5, which
            // truncates to 96.
            final float scale = getResources().getDisplayMetrics().density;
            // convert the DP into pixels
            final int nav_space_height = (int) (scale * 48.0F + 0.5);
            log.info(String.format("[DETECT] Padding for device %d", nav_space_height));

            // getDeviceType 0 is logged as phone and 1 as tablet; every branch sets zero padding,
            // so the computed height only reaches the log.
            switch (AppActions.getDeviceType()) {
                case 0:
                    log.info("[DETECT] Phone detected.");
                    mPopupButtons.setPadding(0, 0, 0, 0);
                    break;

                case 1:
                    log.info("[DETECT] Tablet detected.");
                    mPopupButtons.setPadding(0, 0, 0, 0);
                    break;

                default:
                    log.info("[DETECT] TV or something else.");
                    mPopupButtons.setPadding(0, 0, 0, 0);
                    break;
            }
        } else {
            log.info("[DETECT] Device doesn't have soft buttons. Switching to full screen mode.");
            mPopupButtons.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Looks up the clicked view's id in keyCodes; a result of -1 means the button sends no
        // key.
        int keyCode = keyCodes.get(v.getId());
        if (keyCode != -1) {
            // Needs AppController to have an active view with an input handler at click time.
            AppController.getInstance().getActiveView().getInputHandler().sendKey(keyCode);
        }
    }

    @Override
    public void show() {
        mScreenButtonsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the layout's space, unlike GONE, so surrounding views do not shift.
        mScreenButtonsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void raise() {
        log.debug("raise()");
        // Brings the pad above its siblings and asks for focus so it can take key input.
        mScreenButtonsLayout.bringToFront();
        mScreenButtonsLayout.requestFocus();
    }

    @Override
    public void showPopup() {
        // Only shows the popup group; no method in this class hides it again.
        mPopupButtons.setVisibility(View.VISIBLE);
    }

    static Integer noKeyCode() {
        return -1;
    }

    /**
     * Asks MainActivity for control mode 1 and returns -1 so no key is sent; the cast fails under
     * any other host activity.
     */
    final Integer switchToControls() {
        ((MainActivity) getActivity()).setControlMode(1, true);
        return -1;
    }

}
