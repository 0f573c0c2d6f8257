/*
 * Robolectric tests for the left menu of MainActivity. They cover the store and pay info it shows,
 * the screens its items open, config flags and the multi-store session hiding or gating items,
 * outstanding-balance updates driven by bus events, logout, and the update banner. Each test opens
 * the main activity through open, which records the controller so that close can pause, stop and
 * destroy every one. Only the logout test starts the stub server, which close stops if it is still
 * set. Config, session and local tables are filled before the activity is built, and a pause then
 * resume makes the menu read them again.
 */
package com.callatra.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.callatra.TestSupport;
import com.callatra.activity.MainActivity;
import com.callatra.app.BusProvider;
import com.callatra.dialog.ChargeChoiceDialog;
import com.callatra.entity.database.DbHelper;
import com.callatra.stub.StoreServer;
import com.callatra.util.DeviceInfo;
import com.o2osys.baro_store.mcs.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeftInfoFragmentTest {
    /**
     * Every controller opened in a test, torn down in close.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private StoreServer server;

    @After
    public void close() {
        for (ActivityController<MainActivity> c : opened) c.pause().stop().destroy();
        if (server != null) server.stop();
    }

    private ActivityController<MainActivity> open() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        return c;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String started(MainActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Consumes the next started intent, so each check sees only the latest click; null if
        // nothing started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherShowsStoreAndPayAndOpensEveryItem() {
        TestSupport.login("u1", "S1", "행복가게");
        // The pay parts show only with PAY_USE set.
        TestSupport.config().edit().putBoolean("PAY_USE", true).commit();
        // A kind 3 cash row for S1 supplies the balance shown and an outstanding amount of 0,
        // which keeps that line hidden.
        TestSupport.insert("cash", "kind", "3", "store_id", "S1", "available_balance", "15000", "outstanding_balance", "0");
        MainActivity a = open().get();

        assertEquals("행복가게", text(a, R.id.tv_store_name));
        assertEquals("15,000", text(a, R.id.tv_manna_pay));
        assertEquals(View.GONE, shown(a, R.id.tv_manna_ostd));
        assertEquals(View.VISIBLE, shown(a, R.id.vg_manna_payment));
        assertEquals("V " + DeviceInfo.getVersionName(), text(a, R.id.tv_version));
        // No APP_VERSION is set, so the update banner stays hidden.
        assertEquals(View.GONE, shown(a, R.id.vg_system_version_update));

        Object[][] items = {{R.id.tv_manna_payment, "activity.pay.PayWithdrawActivity"},
                {R.id.tv_manna_history, "activity.pay.PayHistoryActivity"}, {R.id.tv_manna_transfer, "activity.pay.PaySendSearchActivity"},
                {R.id.vg_pay_send_req, "activity.pay.PaySendReqActivity"}, {R.id.vg_reql_today, "activity.pay.RealTodayActivity"},
                {R.id.tv_credit, "dialog.InstantPayment"}, {R.id.btn_store_setting, "activity.manage.StoreManageActivity"},
                {R.id.tv_goods_manage, "activity.goods.GoodsRegistActivity"}, {R.id.tv_goods_group, "activity.goods.GroupActivity"},
                {R.id.tv_goods_list, "activity.goods.GoodsGroupActivity"}, {R.id.tv_ord_platform, "activity.manage.OrdPlatformManageActivity"},
                {R.id.tv_ord_platform_review, "activity.manage.OrdPlatformReviewActivity"},
                {R.id.tv_manna_stamp, "activity.manage.MobileStampManageActivity"},
                {R.id.tv_takeout_order, "activity.manage.OrderTakeoutSettingActivity"},
                {R.id.tv_takeout_reserv, "activity.manage.StoreVisitGeneralSettingActivity"},
                {R.id.tv_time_sales, "activity.manage.StoreVisitTimeReservSettingActivity"},
                {R.id.tv_takeout_first_order, "activity.manage.SaleFirstOrderManageActivity"},
                {R.id.tv_app_auth_sale_manage, "activity.manage.SaleAppAuthManageActivity"},
                {R.id.tv_order_amt_sale_manage, "activity.manage.SaleOrderAmtManageActivity"},
                {R.id.tv_common_sale_3, "activity.manage.SaleUseCntManageActivity"},
                {R.id.tv_takeout_sale, "activity.manage.SaleTakeoutManageActivity"},
                {R.id.tv_order_takeout_history, "activity.order.OrderHistoryActivity"},
                {R.id.ll_yogiyo_sms_history, "activity.more.YogiyoSmsHistoryActivity"},
                {R.id.ll_sms_history, "activity.more.SmsHistoryActivity"}, {R.id.tv_wk_info, "activity.manage.WkManageActivity"},
                {R.id.tv_wk_chart, "activity.more.WkChartActivity"}, {R.id.tv_menu_group, "activity.manage.MenuSettingActivity"},
                {R.id.tv_notice, "activity.more.NoticeActivity"}, {R.id.vg_system, "activity.manage.SystemSettingActivity"}};
        // Each id is paired with the class, under com.callatra, that its click must start.
        for (Object[] item : items) {
            a.findViewById((int) item[0]).performClick();
            assertEquals("com.callatra." + item[1], started(a));
        }

        a.findViewById(R.id.tv_manna_charge).performClick();
        // The charge dialog is added by a fragment transaction, which runs only when the main
        // looper idles.
        shadowOf(getMainLooper()).idle();
        DialogFragment charge = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("mannaPayChargeChoice");
        assertTrue(charge instanceof ChargeChoiceDialog && charge.getDialog().isShowing());
    }

    @Test
    public void configFlagsHideItemsAndSectionsLeftWithoutItems() {
        TestSupport.login("u1", "S1", "행복가게");
        TestSupport.config().edit().putBoolean("MENU_WK_CHART", false).putBoolean("MENU_SETTING_ORDER_TAKEOUT", false)
                .putBoolean("MENU_ORDER_TAKEOUT_HISTORY", false).putBoolean("MENU_YOGIYO_SMS_HISTORY", false)
                .putBoolean("MENU_SMS_HISTORY", false).commit();
        ActivityController<MainActivity> c = open();
        MainActivity a = c.get();

        assertEquals(View.GONE, shown(a, R.id.tv_wk_chart));
        // The worker section stays visible, while sections whose items are all switched off are
        // hidden too.
        assertEquals(View.VISIBLE, shown(a, R.id.ll_wk_manage));
        assertEquals(View.GONE, shown(a, R.id.ll_history));
        assertEquals(View.GONE, shown(a, R.id.ll_order_sale));
        assertEquals(View.VISIBLE, shown(a, R.id.ll_goods));
        // pay is off unless PAY_USE says so
        assertEquals(View.GONE, shown(a, R.id.tv_manna_pay_title));
        assertEquals(View.GONE, shown(a, R.id.vg_manna_payment));
        assertEquals(View.GONE, shown(a, R.id.rl_manna_pay_bottom));

        // flags are read again when the menu comes back
        TestSupport.config().edit().putBoolean("MENU_TIME_SALE", true).putBoolean("MENU_WK_MANAGER", false).commit();
        c.pause().resume();
        // MENU_TIME_SALE brings the order-sale section back with its time-sale item shown and the
        // third sale item hidden; MENU_WK_MANAGER off hides the worker section.
        assertEquals(View.VISIBLE, shown(a, R.id.ll_order_sale));
        assertEquals(View.VISIBLE, shown(a, R.id.tv_time_sales));
        assertEquals(View.GONE, shown(a, R.id.tv_common_sale_3));
        assertEquals(View.GONE, shown(a, R.id.ll_wk_manage));
    }

    @Test
    public void storeSettingsNeedTheMasterStoreOnMultiStoreAccounts() {
        TestSupport.login("u1", "S2", "둘째점");
        // S2 is not the master store S1, so the name gets the plain prefix and store settings are
        // refused with a toast.
        TestSupport.session().edit().putString("multiStore", "Y").putString("masterStoreId", "S1").commit();
        ActivityController<MainActivity> c = open();
        MainActivity a = c.get();

        assertEquals("가맹: 둘째점", text(a, R.id.tv_store_name));
        a.findViewById(R.id.btn_store_setting).performClick();
        assertNull(started(a));
        assertEquals("마스터가맹점을 선택해야 이용이 가능합니다", ShadowToast.getTextOfLatestToast());

        // Switching the session to the master store and resuming changes the prefix and unlocks
        // store settings.
        TestSupport.session().edit().putString("storeId", "S1").putString("storeName", "본점").commit();
        c.pause().resume();
        assertEquals("M가맹: 본점", text(a, R.id.tv_store_name));
        a.findViewById(R.id.btn_store_setting).performClick();
        assertEquals("com.callatra.activity.manage.StoreManageActivity", started(a));
    }

    @Test
    public void outstandingShowsWhenPositiveAndIsLoggedOnlyWhenItGrows() {
        TestSupport.login("u1", "S1", "행복가게");
        TestSupport.insert("cash", "kind", "3", "store_id", "S1", "available_balance", "0", "outstanding_balance", "1000");
        MainActivity a = open().get();
        // A positive outstanding amount is shown with a prefix and a separator, and it is logged
        // once under the Tracker tag.
        assertEquals("미수금 1,000", text(a, R.id.tv_manna_ostd));
        assertEquals(View.VISIBLE, shown(a, R.id.tv_manna_ostd));
        assertEquals(1, cashEvents());

        // Each step gives the new amount, the expected text and the expected log count: the same
        // 1000 and the drop to 500 add no log, while the rise to 2500 does.
        String[][] steps = {{"1000", "미수금 1,000", "1"}, {"2500", "미수금 2,500", "2"}, {"500", "미수금 500", "2"}};
        for (String[] step : steps) {
            cashEvent(step[0]);
            assertEquals(step[1], text(a, R.id.tv_manna_ostd));
            assertEquals(Integer.parseInt(step[2]), cashEvents());
        }
        // Zero hides the outstanding text.
        cashEvent("0");
        assertEquals(View.GONE, shown(a, R.id.tv_manna_ostd));
    }

    private static void cashEvent(String outstanding) {
        // Updates every cash row, then posts the CASH event that the menu reacts to.
        DbHelper.getInstance().getWritableDatabase().execSQL("UPDATE cash SET outstanding_balance = ?", new Object[]{outstanding});
        BusProvider.getInstance().post(new BusProvider.BusEvent(BusProvider.BusEvent.Type.CASH));
    }

    private static long cashEvents() {
        // Counts debug log lines tagged Tracker with the message store_cash.
        return ShadowLog.getLogsForTag("Tracker").stream().filter(l -> l.type == Log.DEBUG && "store_cash".equals(l.msg)).count();
    }

    @Test
    public void logoutAfterConfirmSendsST0817ClearsTheSessionAndOpensLoginEvenWhenTheServerFails() {
        server = TestSupport.startServer();
        TestSupport.login("u1", "S1", "행복가게");
        MainActivity a = open().get();
        a.findViewById(R.id.tv_logout).performClick();
        // The negative button keeps the session and sends nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("u1", TestSupport.session().getString("userId", null));
        assertTrue(server.received("ST08_17").isEmpty());

        logout(a);
        // The logout request carries the user, the device id and the user again.
        assertEquals(List.of("u1\u2502" + DeviceInfo.getDeviceId() + "\u2502u1\u2502"), server.received("ST08_17"));

        server.stop();
        // Cleared so close does not stop it twice; the second logout runs with no server and still
        // reaches the login screen.
        server = null;
        TestSupport.login("u2", "S1", "행복가게");
        logout(open().get());
    }

    private static void logout(MainActivity a) {
        a.findViewById(R.id.tv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout completes asynchronously, so wait for the login screen to be started.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals("com.callatra.activity.LoginActivity", login.getComponent().getClassName());
        // The login screen replaces the task, the session is emptied and the main screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertTrue(TestSupport.session().getAll().isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void updateBannerShowsForANewerVersionAndItsButtonInstallsTheDownload() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for SERVER_APP_URL.
        HttpServer apk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        apk.createContext("/app.apk", ex -> {
            byte[] body = "APK".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        apk.start();
        try {
            TestSupport.login("u1", "S1", "행복가게");
            // An APP_VERSION of 9.0.0 counts as newer than the running app, so the banner shows.
            TestSupport.config().edit().putString("APP_VERSION", "9.0.0")
                    .putString("SERVER_APP_URL", "http://127.0.0.1:" + apk.getAddress().getPort() + "/app.apk").commit();
            MainActivity a = open().get();
            assertEquals(View.VISIBLE, shown(a, R.id.vg_system_version_update));

            a.findViewById(R.id.btn_version_update).performClick();
            // The download runs asynchronously, and the install intent appears only after it ends.
            TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent install = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install data points to a local file holding the bytes the server sent.
            assertEquals("APK", new String(Files.readAllBytes(Paths.get(install.getData().getPath())), StandardCharsets.UTF_8));
        } finally {
            // Stops the server with no delay, even when an assertion fails.
            apk.stop(0);
        }
    }
}
