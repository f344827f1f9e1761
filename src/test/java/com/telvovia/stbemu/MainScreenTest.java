package com.telvovia.stbemu;

import android.view.KeyEvent;

import com.lannoren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.telvovia.stbemu.TestSupport.idle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void screenButtonsSendTheirKeysToThePortal() {
        MainActivity activity = TestSupport.startMain();
        List<Integer> keys = TestSupport.portalKeys(activity);
        activity.findViewById(R.id.btn_ok).performClick();
        activity.findViewById(R.id.btn_back).performClick();
        idle();
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_HOME), keys);
    }
}
