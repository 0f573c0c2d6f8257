/*
 * Each helper that can post work to the main looper (a click, a dialog button, a list row) idles
 * the looper right after it, so a test sees the screen's reaction before its next step. The dialog
 * helpers act on whatever ShadowDialog reports as the latest dialog, so each must come right after
 * the click that opened that dialog. pickTime and pickDate chain the click, the dialog and the
 * button press in that order.
 */
package com.callatra.fragment.manage;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the manage tests share: open a screen, read and click its views, answer its dialogs. */
public final class ManageScreens {
    private ManageScreens() { }

    /**
     * Extras come as key/value pairs: for example, open(X.class, "WK_CODE", "W01", "WK_CHARGE",
     * charge) puts two extras. Keys must be Strings. A String value is put as a String extra, and
     * any other value is cast to Serializable. A value of neither kind throws ClassCastException,
     * and an odd count of arguments throws ArrayIndexOutOfBoundsException.
     */
    public static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof String) intent.putExtra((String) extras[i], (String) extras[i + 1]);
            else intent.putExtra((String) extras[i], (java.io.Serializable) extras[i + 1]);
        }
        return open(type, intent);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // laid out and on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String string(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    public static String text(Activity a, int id) {
        // Throws NullPointerException when the id is not among the activity's views, and
        // ClassCastException when the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The newest of the fields a request type has received. */
    public static String last(List<String> params) {
        // Throws IndexOutOfBoundsException on an empty list, so call it only once at least one
        // request of that type has been recorded.
        return params.get(params.size() - 1);
    }

    /**
     * Sets the text directly, with no focus change and no key events.
     */
    public static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted, such as showing a dialog, before control returns to the
        // test.
        shadowOf(getMainLooper()).idle();
    }

    public static Dialog dialog() {
        // Idling first lets a posted show complete before the latest dialog is read.
        // getLatestDialog returns null when no dialog has been shown.
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog (androidx or framework AlertDialog). */
    public static void press(int which) {
        Dialog d = dialog();
        // The framework TimePickerDialog and DatePickerDialog extend android.app.AlertDialog and
        // take this branch. Any other dialog is cast to the androidx class, so a dialog of neither
        // kind throws ClassCastException.
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static void pickTime(Activity a, int id, int hour, int minute) {
        click(a, id);
        ((TimePickerDialog) dialog()).updateTime(hour, minute);
        // updateTime only moves the picker; the positive button is what hands the picked time to
        // the screen's listener.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    public static void pickDate(Activity a, int id, int year, int month, int day) {
        click(a, id);
        ((DatePickerDialog) dialog()).updateDate(year, month, day);
        // The month is zero-based, as DatePickerDialog takes it, so (2024, 0, 5) is 5 January
        // 2024.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps a row of the latest androidx list dialog. */
    public static void tapItem(int position) {
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
        // The position is a zero-based row of the dialog's adapter.
        shadowOf(list).performItemClick(position);
        shadowOf(getMainLooper()).idle();
    }
}
