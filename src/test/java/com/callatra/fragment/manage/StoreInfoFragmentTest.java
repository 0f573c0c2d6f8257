/*
 * Robolectric tests of StoreManageActivity against a local StoreServer. Each test logs in user u1
 * with store S1, opens the screen and waits for its ST05_04 store request before checking the
 * drawn fields and the session. The first test adds one store row, then follows the three buttons
 * and feeds results back to see which ones send a new ST05_04. The second gives two rows, then a
 * refusal, and expects the logged-in store to stay in the session both times.
 */
package com.callatra.fragment.manage;

import static com.callatra.fragment.manage.ManageScreens.click;
import static com.callatra.fragment.manage.ManageScreens.open;
import static com.callatra.fragment.manage.ManageScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.callatra.TestSupport;
import com.callatra.activity.manage.AccountManageActivity;
import com.callatra.activity.manage.AccountPwdManageActivity;
import com.callatra.activity.manage.StoreInfoUpdateActivity;
import com.callatra.activity.manage.StoreManageActivity;
import com.callatra.model.store.StoreInfo;
import com.callatra.stub.StoreServer;
import com.o2osys.baro_store.mcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreInfoFragmentTest {
    /**
     * A new server per test, so the recorded requests and store rows start empty.
     */
    private StoreServer server;

    @Before
    public void start() {
        server = TestSupport.startServer();
        // These are the values the second test expects to remain when the server's answer is not
        // taken.
        TestSupport.login("u1", "S1", "옛가게");
        TestSupport.insert("config", "key", "FILE_DOWN", "value", "file:///store");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String session(String key) {
        // Returns null when the key was never written.
        return TestSupport.session().getString(key, null);
    }

    private static void awaitAnswer(int requests, StoreServer server) {
        // Waits until exactly the given number of ST05_04 requests has been recorded and the
        // latest dialog has been dismissed. This shows the screen has handled the answer, not only
        // sent the request. getLatestDialog is dereferenced, so the screen must have shown a
        // dialog before this is called.
        TestSupport.await(() -> server.received("ST05_04").size() == requests && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storeShownSessionUpdatedButtonsOpenScreensResultsReload() {
        server.addStore("u1", "S2", "새가게", "/t.png", "동네 빵집", "123-45", "국민", "/i.png");
        StoreManageActivity a = open(StoreManageActivity.class);
        // The memo comes only from the server's row, so once it appears the answer has been drawn.
        TestSupport.await(() -> "동네 빵집".equals(text(a, R.id.tv_memo)));
        // The bank line is the row's cybankLabel, a colon, then its cybankAccount: 국민 and 123-45
        // give "국민: 123-45".
        assertEquals("국민: 123-45", text(a, R.id.tv_cybank));
        assertEquals("새가게|S2", text(a, R.id.tv_name) + "|" + text(a, R.id.tv_id));
        // A non-null tag shows that a Glide load into the thumbnail view was started; it does not
        // show that the image arrived.
        assertNotNull("thumbnail requested", a.findViewById(R.id.iv_thumb).getTag(R.id.glide_custom_view_target_tag));
        // The session now holds the server's S2, replacing the S1 given at login.
        assertEquals("S2", session("storeId"));
        assertEquals("새가게", session("storeName"));
        assertEquals("/t.png", session("thumbPath"));

        ShadowActivity shadow = shadowOf(a);
        click(a, R.id.btn_manage_account);
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        assertEquals(AccountManageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.btn_account_password);
        assertEquals(AccountPwdManageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.btn_update_default_user_info);
        ShadowActivity.IntentForResult update = shadow.getNextStartedActivityForResult();
        assertEquals(StoreInfoUpdateActivity.class.getName(), update.intent.getComponent().getClassName());
        // Request code 1 is the one whose OK result is expected to reload the store below.
        assertEquals(1, update.requestCode);
        // The store row goes to the update screen as a serialized StoreInfo under FRANCHISEE.
        assertEquals("S2", ((StoreInfo) update.intent.getSerializableExtra("FRANCHISEE")).getStoreId());

        // 1 and 3 reload on OK, 2 only redraws the thumbnail, a cancelled 1 does nothing
        shadow.receiveResult(update.intent, Activity.RESULT_OK, null);
        // receiveResult matches the intent to its request code 1 and delivers OK. The two requests
        // are the first load and this reload.
        awaitAnswer(2, server);
        shadow.callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        shadow.callOnActivityResult(2, Activity.RESULT_OK, null);
        shadow.callOnActivityResult(3, Activity.RESULT_OK, null);
        // Exactly three requests: the first load, the OK for request 1 and the OK for request 3.
        // The cancelled 1 and the OK for 2 are expected to add none.
        awaitAnswer(3, server);
    }

    @Test
    public void onlyExactlyOneStoreRowIsTakenAndARefusalShowsItsMessage() {
        // Two rows for the same user; the screen is expected to take neither of them.
        server.addStore("u1", "S2", "가게A", "/a.png", "A", "", "", "/a.png");
        server.addStore("u1", "S3", "가게B", "/b.png", "B", "", "", "/b.png");
        StoreManageActivity a = open(StoreManageActivity.class);
        awaitAnswer(1, server);
        // The memo stays empty, and the name and id come from the login session, since neither row
        // was used.
        assertEquals("|옛가게|S1", text(a, R.id.tv_memo) + "|" + text(a, R.id.tv_name) + "|" + text(a, R.id.tv_id));
        assertEquals("S1", session("storeId"));
        assertEquals("옛가게", session("storeName"));

        // u2 has no rows on the server, so StoreServer's found() refuses with outCode "0" and the
        // message "unknown store". The screen shows that message as a toast.
        TestSupport.login("u2", "S7", "없는가게");
        open(StoreManageActivity.class);
        awaitAnswer(2, server);
        assertEquals("unknown store", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the storeId from this login in the session.
        assertEquals("S7", session("storeId"));
    }
}
