/*
 * Robolectric tests of the visit time-reservation list and its detail screen against the local
 * StoreServer. The list loads its rows with ST05_24, while add, edit and delete go through ST05_25
 * with operation 1, 2 or 3, each followed by a reload. Robolectric only records the detail
 * screen's for-result start. save() therefore builds the detail screen from that intent and hands
 * its result back to the list itself. The other tests cover a refused empty amount, a cancelled
 * result, a pull that succeeds or fails, and destroying the list before its first answer.
 */
package com.callatra.fragment.manage;

import static com.callatra.fragment.manage.ManageScreens.click;
import static com.callatra.fragment.manage.ManageScreens.last;
import static com.callatra.fragment.manage.ManageScreens.open;
import static com.callatra.fragment.manage.ManageScreens.pickTime;
import static com.callatra.fragment.manage.ManageScreens.press;
import static com.callatra.fragment.manage.ManageScreens.string;
import static com.callatra.fragment.manage.ManageScreens.text;
import static com.callatra.fragment.manage.ManageScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callatra.TestSupport;
import com.callatra.activity.manage.StoreVisitTimeReservDetailSettingActivity;
import com.callatra.activity.manage.StoreVisitTimeReservSettingActivity;
import com.callatra.stub.StoreServer;
import com.o2osys.baro_store.mcs.R;

import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreVisitTimeReservSettingFragmentTest {
    private StoreServer server;

    @Before
    public void start() {
        server = TestSupport.startServer();
        TestSupport.login("u1", "S1", "행복가게");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static View row(Activity list) {
        // getChildAt(0) returns null while the list has no rows, which the tests use to wait for
        // the first row.
        return ((RecyclerView) list.findViewById(R.id.rv_place_reserv_event)).getChildAt(0);
    }

    private static String rowText(Activity list, int id) {
        // Reads one field of that first row.
        return ((TextView) row(list).findViewById(id)).getText().toString();
    }

    /** Fills and saves the detail screen the list just opened, then hands its result back to the list. */
    private static void save(Activity list, Consumer<StoreVisitTimeReservDetailSettingActivity> fill) {
        // Takes the list's pending for-result start, so this must follow the click that started
        // the detail screen. The request code is expected to be 1.
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, next.requestCode);
        // The detail screen is built from the list's own intent, which carries the row for an
        // edit, as the 5000 read back below shows.
        StoreVisitTimeReservDetailSettingActivity d = open(StoreVisitTimeReservDetailSettingActivity.class, next.intent);
        fill.accept(d);
        click(d, R.id.btn_save);
        // Waiting on finishing waits for the save to be handled. A refused save leaves the screen
        // open, as the second test shows.
        TestSupport.await(d::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // receiveResult matches next.intent to request code 1 and delivers OK to the list, which
        // then reloads with ST05_24.
        shadowOf(list).receiveResult(next.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void addEditAndDeleteEachReloadTheList() {
        StoreVisitTimeReservSettingActivity list = open(StoreVisitTimeReservSettingActivity.class);
        // The empty server list shows the no-items view, so this waits for the first ST05_24
        // answer.
        TestSupport.await(() -> list.findViewById(R.id.tv_no_items).getVisibility() == View.VISIBLE);

        click(list, R.id.fab_add);
        save(list, d -> {
            pickTime(d, R.id.tv_start_time, 9, 0);
            pickTime(d, R.id.tv_end_time, 11, 30);
            type(d, R.id.et_dis_price, "5000");
            type(d, R.id.et_limit_cnt, "10");
        });
        // Add sends user u1, store S1, op 1, an empty stPreNo, preTime 09001130, disType 1,
        // disPrice 5000 and limitCnt 10.
        assertEquals(List.of("u1\u2502S1\u25021\u2502\u250209001130\u25021\u25025000\u250210\u2502"), server.received("ST05_25"));
        TestSupport.await(() -> row(list) != null);
        // The row shows the two halves of preTime as a time range, and a disType 1 amount in won
        // with a thousands separator.
        assertEquals("09시 00분 ~ 11시 30분", rowText(list, R.id.tv_ready_time));
        assertEquals("5,000원", rowText(list, R.id.tv_sale));
        assertEquals("10명", rowText(list, R.id.tv_people_count));

        // The number the server gave the new row, 1001 on a fresh server. The edit and the delete
        // must send it back.
        String no = server.reservations("u1").get(0).getStPreNo();
        row(list).findViewById(R.id.btn_update).performClick();
        save(list, d -> {
            // The detail screen opens filled from the row.
            assertEquals("5000", text(d, R.id.et_dis_price));
            click(d, R.id.rb_dis_percent);
            type(d, R.id.et_dis_price, "10");
        });
        // The fields after the op: the row's number, the unchanged time, disType 2 for percent,
        // disPrice 10 and limitCnt 10.
        String edited = no + "\u250209001130\u25022\u250210\u250210\u2502";
        assertEquals("u1\u2502S1\u25022\u2502" + edited, last(server.received("ST05_25")));
        // After the reload, the row shows a disType 2 amount as a percentage.
        TestSupport.await(() -> "10%".equals(rowText(list, R.id.tv_sale)));

        row(list).findViewById(R.id.btn_delete).performClick();
        // The delete asks for confirmation first; pressing the positive button is what sends it.
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.await(() -> list.findViewById(R.id.tv_no_items).getVisibility() == View.VISIBLE);
        // The delete resends the row's fields with op 3. StoreServer finds the row by stPreNo
        // alone.
        assertEquals("u1\u2502S1\u25023\u2502" + edited, last(server.received("ST05_25")));
        // Four loads: the first, then one reload after each of add, edit and delete.
        assertEquals(4, server.received("ST05_24").size());
    }

    @Test
    public void emptyAmountSendsNothingCancelKeepsTheListAndPullReloads() {
        StoreVisitTimeReservSettingActivity list = open(StoreVisitTimeReservSettingActivity.class);
        TestSupport.await(() -> list.findViewById(R.id.tv_no_items).getVisibility() == View.VISIBLE);

        click(list, R.id.fab_add);
        // Opened by hand rather than through save(), since this save is expected to be refused and
        // the screen to stay open.
        StoreVisitTimeReservDetailSettingActivity d = open(StoreVisitTimeReservDetailSettingActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent);
        type(d, R.id.et_limit_cnt, "10");
        click(d, R.id.btn_save);
        // With no amount, the save is refused with this toast, the screen stays open and nothing
        // is sent.
        assertEquals(string(R.string.time_reserv_detail_input_try), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        assertTrue(server.received("ST05_25").isEmpty());

        // A cancelled result is not expected to reload, so the count of 2 below is the first load
        // plus the pull.
        shadowOf(list).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        SwipeRefreshLayout pull = list.findViewById(R.id.srl_place_reserv_event);
        // The indicator is turned on as a pull would do. Then the fragment in fl_content is cast
        // to OnRefreshListener and called directly.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) list.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onRefresh();
        // The fragment turns the indicator off when the reload ends.
        TestSupport.await(() -> !pull.isRefreshing());
        assertEquals(2, server.received("ST05_24").size());

        // a failed pull stops the indicator as well
        TestSupport.config().edit().putString("SERVER_URL", "http://127.0.0.1:1/").commit();
        // SERVER_URL now points at port 1 on the loopback address, where the request is expected
        // to fail. The indicator must still be turned off.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) list.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onRefresh();
        TestSupport.await(() -> !pull.isRefreshing());
    }

    @Test
    public void leavingBeforeTheListArrivesIsSafe() {
        synchronized (server) { // the stand-in answers once it has the lock, after the screen is gone
            // The whole life of the screen, up to destroy, runs while the server is locked.
            // StoreServer's answer() is synchronized on the same object, so the ST05_24 reply is
            // only produced after the screen is gone.
            Robolectric.buildActivity(StoreVisitTimeReservSettingActivity.class).setup().pause().stop().destroy();
        }
        TestSupport.awaitAnswers();
        // received is filled inside the synchronized answer(), so the request is counted only
        // after the lock was released. The screen sent exactly one.
        assertEquals(1, server.received("ST05_24").size());
    }
}
