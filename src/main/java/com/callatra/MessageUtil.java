package com.callatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.callatra.app.AppContext;
import com.callatra.util.StringUtil;
import com.o2osys.baro_store.mcs.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Toasts, error dialogs and request keys. */
public class MessageUtil {
    private static final AtomicInteger SEQ = new AtomicInteger();

    public static void showToast(int res) {
        Toast.makeText(AppContext.getContext(), res, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /** The server's message when it has one, else the resource. */
    public static void showMessage(String serverMsg, int res) {
        if (StringUtil.isNotEmpty(serverMsg)) showToast(serverMsg);
        else showToast(res);
    }

    /**
     * An alert on the resumed activity, posted so that a caller finishing its screen right after
     * still gets the message (as a toast then, as when no screen is resumed).
     */
    public static void showErrorDialog(String msg, DialogInterface.OnClickListener onOk, String cancelable) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity a = AppContext.getResumedActivity();
            if (a == null || a.isFinishing()) {
                showToast(msg);
                return;
            }
            new AlertDialog.Builder(a).setMessage(msg).setPositiveButton(R.string.ok, onOk)
                    .setCancelable("Y".equals(cancelable)).show();
        });
    }

    /** Time stamp plus a counter: unique per request. */
    public static String newRequestKey() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return time + StringUtil.leftPad(SEQ.incrementAndGet() % 1000, 3, '0');
    }

    /** Reports a failed request on the main thread. */
    public static class FailureTask {
        public void execute(String msg) {
            showErrorDialog(msg, null, "Y");
        }
    }
}
