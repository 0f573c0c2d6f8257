package com.callatra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackPressEditText extends AppCompatEditText {

    private OnBackPressListener onBackPressListener = null;

    public BackPressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The back key is seen here before the soft keyboard handles it. The listener is only
     * notified: the event still goes to the default handling. Only the key up triggers it, so one
     * press notifies once.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (this.onBackPressListener != null) {
                this.onBackPressListener.onBackPress();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnBackPressListener(OnBackPressListener listener) {
        onBackPressListener = listener;
    }

    public interface OnBackPressListener {
        void onBackPress();
    }
}
