/*
 * Tests the worker detail screen against a stub store server, with the user logged in to store S1.
 * A known worker code leads to a worker request (ST05_36), then an ID-card request (ST08_22), then
 * three tabs filled with the worker's name and phone. A refused code, a missing code and an
 * unreachable server are checked in one test that shares the server's received lists, so later
 * counts include the earlier cases.
 */
package com.callatra.activity.manage;

import static com.callatra.fragment.manage.ManageScreens.open;
import static com.callatra.fragment.manage.ManageScreens.string;
import static com.callatra.fragment.manage.ManageScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.callatra.TestSupport;
import com.callatra.stub.StoreServer;
import com.google.android.material.tabs.TabLayout;
import com.o2osys.baro_store.mcs.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WkManageDetailActivityTest {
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

    /**
     * The pager gets an adapter only when pages are built, so a null adapter means no tabs yet.
     */
    private static boolean paged(WkManageDetailActivity a) {
        return ((ViewPager) a.findViewById(R.id.vp_content)).getAdapter() != null;
    }

    @Test
    public void detailThenIdCardThenThreeTabs() {
        // The stub serves this worker and an ID card, so both requests succeed.
        server.addWorker("W01", "김배송", "010-1234-5678", "20240101");
        server.addWorkerCard("W01", "file:///cards/w01.png");
        WkManageDetailActivity a = open(WkManageDetailActivity.class, "WK_CODE", "W01");

        TestSupport.await(() -> paged(a) && a.findViewById(R.id.tv_wk_name) != null);
        // Each body is its fields, each followed by a separator: the worker code, then the code
        // and 6 for the ID card.
        assertEquals(List.of("W01\u2502"), server.received("ST05_36"));
        assertEquals(List.of("W01\u25026\u2502"), server.received("ST08_22"));
        assertEquals(3, ((TabLayout) a.findViewById(R.id.tl_menu)).getTabCount());
        assertEquals(string(R.string.wk_setting_title), a.getSupportActionBar().getTitle().toString());
        assertEquals("김배송", text(a, R.id.tv_wk_name));
        assertEquals("010-1234-5678", text(a, R.id.tv_wk_phone));
    }

    @Test
    public void refusalOrNoServerClosesTheScreenAndNoCodeSendsNothing() {
        // W99 is unknown to the stub, so the screen finishes and toasts the server's message.
        WkManageDetailActivity unknown = open(WkManageDetailActivity.class, "WK_CODE", "W99");
        TestSupport.await(unknown::isFinishing);
        assertEquals("unknown worker", ShadowToast.getTextOfLatestToast());

        // Without WK_CODE only a toast is shown: the ST05_36 count stays at the one from W99, and
        // the screen neither closes nor builds pages.
        WkManageDetailActivity noCode = open(WkManageDetailActivity.class);
        assertEquals(string(R.string.wk_manage_empty_wk), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("ST05_36").size());
        assertTrue(!noCode.isFinishing() && !paged(noCode));

        // Nothing listens on port 1, so the request fails and the screen closes with the general
        // error message.
        TestSupport.config().edit().putString("SERVER_URL", "http://127.0.0.1:1/").commit();
        WkManageDetailActivity offline = open(WkManageDetailActivity.class, "WK_CODE", "W01");
        TestSupport.await(offline::isFinishing);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast().startsWith(string(R.string.error_message)));
        // the closed screen sent no ID-card request and built no pages (requests go out one at a time)
        assertTrue(server.received("ST08_22").isEmpty() && !paged(unknown));
    }
}
