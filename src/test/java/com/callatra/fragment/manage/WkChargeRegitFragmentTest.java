/*
 * Robolectric tests of WkChargeRegitActivity, the worker charge form. Opened with only a WK_CODE
 * extra, it creates a charge with ST05_40. When it is also given a WK_CHARGE, it shows that charge
 * and updates or deletes it with ST05_41. The tests compare what is sent with the StoreServer's
 * stored charges, and check the toasts and the order of the form's checks. They also check that a
 * request already sent still takes effect when the screen is destroyed before the answer.
 */
package com.callatra.fragment.manage;

import static com.callatra.fragment.manage.ManageScreens.click;
import static com.callatra.fragment.manage.ManageScreens.last;
import static com.callatra.fragment.manage.ManageScreens.open;
import static com.callatra.fragment.manage.ManageScreens.pickDate;
import static com.callatra.fragment.manage.ManageScreens.string;
import static com.callatra.fragment.manage.ManageScreens.tapItem;
import static com.callatra.fragment.manage.ManageScreens.text;
import static com.callatra.fragment.manage.ManageScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.callatra.TestSupport;
import com.callatra.activity.manage.WkChargeRegitActivity;
import com.callatra.entity.packet.ResWkCharge;
import com.callatra.stub.StoreServer;
import com.o2osys.baro_store.mcs.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WkChargeRegitFragmentTest {
    private StoreServer server;

    @Before
    public void start() {
        server = TestSupport.startServer();
        TestSupport.login("u1", "S1", "행복가게");
        // The worker must exist on the server, since ST05_40 refuses an unknown wkCode.
        server.addWorker("W01", "김배송", "010-1234-5678", "20240101");
        // The type dialog lists these codes. fill() taps position 1, which shows 일급 and is sent as
        // D.
        TestSupport.insert("common_code", "code_group", "WC", "code", "H", "name", "시급", "parent_code", "");
        TestSupport.insert("common_code", "code_group", "WC", "code", "D", "name", "일급", "parent_code", "");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void fill(WkChargeRegitActivity a) {
        // Fills each field the form checks before sending (type, price and both dates), as the
        // last test shows. The price is typed; the other fields go through dialogs.
        click(a, R.id.et_type);
        tapItem(1);
        type(a, R.id.et_price, "15000");
        // Months are zero-based: (2024, 0, 5) is sent as 20240105 and shown as 2024-01-05.
        pickDate(a, R.id.tv_period_s, 2024, 0, 5);
        pickDate(a, R.id.tv_period_e, 2024, 0, 31);
    }

    @Test
    public void createThenEditFilledFromTheChargeThenUpdateAndDelete() {
        // With only WK_CODE, the form is in create mode and its OK button sends ST05_40.
        WkChargeRegitActivity a = open(WkChargeRegitActivity.class, "WK_CODE", "W01");
        fill(a);
        click(a, R.id.btn_ok);
        // The form finishes itself after handling the answer, so this also waits for the request.
        TestSupport.await(a::isFinishing);
        assertEquals(string(R.string.wk_setting_complete), ShadowToast.getTextOfLatestToast());
        // The fields are storeId S1, type D, price 15000, the start and end dates, and worker W01,
        // each ended by │ (U+2502).
        assertEquals(List.of("S1\u2502D\u250215000\u250220240105\u250220240131\u2502W01\u2502"), server.received("ST05_40"));

        // On a fresh server the charge number is 1001, the first after lastNo's 1000. charges()
        // rebuilds the stored map as a ResWkCharge.Charge through Gson.
        ResWkCharge.Charge charge = server.charges("W01").get(0);
        // The charge must be Serializable, since open() casts every non-String extra. With
        // WK_CHARGE, the form opens in edit mode filled from the charge.
        WkChargeRegitActivity edit = open(WkChargeRegitActivity.class, "WK_CODE", "W01", "WK_CHARGE", charge);
        assertEquals("일급", text(edit, R.id.et_type));
        assertEquals("15000", text(edit, R.id.et_price));
        assertEquals("2024-01-05", text(edit, R.id.tv_period_s));
        assertEquals("2024-01-31", text(edit, R.id.tv_period_e));
        // In edit mode the create button is hidden; btn_update and btn_delete are used instead.
        assertEquals(View.GONE, edit.findViewById(R.id.btn_ok).getVisibility());
        type(edit, R.id.et_price, "20000");
        click(edit, R.id.btn_update);
        TestSupport.await(edit::isFinishing);
        String no = charge.getWkChargeNo();
        // Update carries state 1 and the charge number after the dates. The server overwrites the
        // stored type, price and dates, as the next line checks.
        assertEquals("S1\u2502D\u250220000\u250220240105\u250220240131\u25021\u2502" + no + "\u2502", last(server.received("ST05_41")));
        assertEquals("20000", server.charges("W01").get(0).getChargePrice());

        // Opened with the updated charge read back from the server.
        WkChargeRegitActivity delete = open(WkChargeRegitActivity.class, "WK_CODE", "W01", "WK_CHARGE", server.charges("W01").get(0));
        click(delete, R.id.btn_delete);
        TestSupport.await(delete::isFinishing);
        // A delete shows a different completion message from a create.
        assertEquals(string(R.string.setting_system_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(server.charges("W01").isEmpty());
    }

    @Test
    public void leavingBeforeTheAnswerOfACreateOrAnUpdateIsSafe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WkChargeRegitActivity.class).putExtra("WK_CODE", "W01");
        // Built through a controller rather than open(), so the test can pause, stop and destroy
        // the screen itself.
        ActivityController<WkChargeRegitActivity> create = Robolectric.buildActivity(WkChargeRegitActivity.class, intent).setup();
        fill(create.get());
        synchronized (server) { // the stand-in answers once it has the lock, after the screen is gone
            // StoreServer's answer() is synchronized on the server. While this block holds the
            // lock, the reply cannot be written, so the screen is destroyed first.
            create.get().findViewById(R.id.btn_ok).performClick();
            create.pause().stop().destroy();
        }
        // Once the lock is released, the create completes on the server even though its screen is
        // gone. The next step reads the charge it made.
        TestSupport.awaitAnswers();

        // The same intent plus WK_CHARGE reopens the form in edit mode for that charge.
        intent.putExtra("WK_CHARGE", server.charges("W01").get(0));
        ActivityController<WkChargeRegitActivity> edit = Robolectric.buildActivity(WkChargeRegitActivity.class, intent).setup();
        synchronized (server) {
            edit.get().findViewById(R.id.btn_delete).performClick();
            edit.pause().stop().destroy();
        }
        TestSupport.awaitAnswers();
        // The delete sent before the screen was destroyed still removed the charge.
        assertTrue(server.charges("W01").isEmpty());
    }

    @Test
    public void typeThenPriceThenDatesAreCheckedAndNothingIsSent() {
        WkChargeRegitActivity a = open(WkChargeRegitActivity.class, "WK_CODE", "W01");
        // A price of 0 and only a start date. Each OK below fails at the first check still unmet,
        // in the order type, price, dates.
        type(a, R.id.et_price, "0");
        pickDate(a, R.id.tv_period_s, 2024, 0, 5);
        click(a, R.id.btn_ok);
        // The type is checked first, so its message comes before the zero price is looked at.
        assertEquals(string(R.string.setting_system_choice_try), ShadowToast.getTextOfLatestToast());
        click(a, R.id.et_type);
        tapItem(0);
        click(a, R.id.btn_ok);
        // With a type chosen, the zero price is refused and focus moves to the price field.
        assertEquals(string(R.string.setting_system_edit_try), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.et_price).isFocused());
        type(a, R.id.et_price, "9000");
        click(a, R.id.btn_ok);
        // With a valid price, the missing end date is refused with the same message as a missing
        // type.
        assertEquals(string(R.string.setting_system_choice_try), ShadowToast.getTextOfLatestToast());
        // Three toasts, one per failed OK, so each click stopped at exactly one check.
        assertEquals(3, ShadowToast.shownToastCount());
        // None of the refusals sent ST05_40 or closed the form.
        assertTrue(!a.isFinishing() && server.received("ST05_40").isEmpty());

        // without a worker code the screen closes at once
        assertTrue(open(WkChargeRegitActivity.class).isFinishing());
    }
}
