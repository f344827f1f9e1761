/*
 * Shows a touch-input surface. Every touch on the root view goes to a TouchListener, and the
 * switch button asks MainActivity for control mode 0. The fragment implements the same
 * ControlsView calls as the button pad, so the host can show, hide and raise either one.
 */
package com.telvovia.stbemu.gui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvovia.stbemu.MainActivity;
import com.telvovia.stbemu.gui.TouchListener;
import com.telvovia.stbemu.interfaces.ControlsView;
import com.lannoren.R;

public class TouchControlFragment extends Fragment implements View.OnClickListener, ControlsView {

    @BindView(R.id.touch_control_layout)
    ViewGroup mTouchControlLayout;

    @BindView(R.id.switch_to_touch)
    ImageButton mSwitchToTouch;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.touch_control_fragment, container, false);
        // Views must be bound before mSwitchToTouch is used below.
        unbinder = ButterKnife.bind(this, view);

        view.setOnTouchListener(new TouchListener());

        mSwitchToTouch.setOnClickListener(this::onSwitchToTouchClicked);

        return view;
    }

    /**
     * The cast assumes a MainActivity host; ScreenButtonsFragment asks for mode 1 in the same way.
     */
    final void onSwitchToTouchClicked(View view) {
        ((MainActivity) getActivity()).setControlMode(0, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show() {
        mTouchControlLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        mTouchControlLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void raise() {
        mTouchControlLayout.bringToFront();
        mTouchControlLayout.requestFocus();
    }

    /**
     * There is no popup in this layout, so this call has no effect.
     */
    @Override
    public void showPopup() {

    }
}
