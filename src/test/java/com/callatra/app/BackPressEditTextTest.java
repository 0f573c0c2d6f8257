/*
 * Checks that BackPressEditText passes a back key seen before the input method to its listener: of
 * a back press, a back release and an enter press sent to onKeyPreIme, the listener hears exactly
 * one.
 */
package com.callatra.app;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackPressEditTextTest {

    @Test
    public void backKeyIsToldToTheListener() {
        BackPressEditText edit = new BackPressEditText(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // An array so the lambda can count.
        int[] told = {0};
        edit.setOnBackPressListener(() -> told[0]++);

        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        edit.onKeyPreIme(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, told[0]);
    }
}
