/*
 * Records where a touch begins and, when it ends, sends one key to the active portal view, chosen
 * from the distance moved. A move within the system touch slop on both axes counts as a tap.
 * Otherwise the longer axis decides which arrow is sent.
 */
package com.telvovia.stbemu.gui;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches into remote control keys: a tap is OK, a swipe is the arrow of its direction.
 */
public class TouchListener implements View.OnTouchListener {

    private float downX;
    private float downY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                AppController.getInstance().getActiveView().getInputHandler()
                        .sendKey(keyFor(event.getX() - downX, event.getY() - downY,
                                ViewConfiguration.get(view.getContext()).getScaledTouchSlop()));
                break;
            default:
                break;
        }
        // Returning true consumes every event, which is what lets ACTION_UP be delivered after the
        // down.
        return true;
    }

    private static int keyFor(float dx, float dy, int slop) {
        if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
            return KeyEvent.KEYCODE_DPAD_CENTER;
        }
        // A tie goes to the vertical axis: with dx 30 and dy -30, both past the slop, the key is
        // DPAD_UP.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        }
        return dy > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
    }
}
