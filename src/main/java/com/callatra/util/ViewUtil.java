package com.callatra.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtil {
    /** Disables the view for a second, so a quick second tap does nothing. */
    public static void preventDoubleClick(View v) {
        v.setEnabled(false);
        v.postDelayed(() -> v.setEnabled(true), 1000);
    }

    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
