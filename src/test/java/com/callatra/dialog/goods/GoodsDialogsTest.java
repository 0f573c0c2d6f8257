/*
 * Robolectric tests for the add-goods, goods-group and option-choice dialogs, each built as an
 * activity over a stub store server with the user in store S1. Every test starts with two goods:
 * Coffee G1, with sell price 5000 and statuses 0 and 2, and Cookie G2, with no sell price and both
 * statuses 9. The tests check what a dialog lists, what request it sends, and that local tables
 * change only once the server accepts. Rows are measured and laid out by hand, so view holders
 * exist without a window.
 */
package com.callatra.dialog.goods;

import static com.callatra.TestSupport.await;
import static com.callatra.TestSupport.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatra.TestSupport;
import com.callatra.entity.database.dao.GoodsGroupDao;
import com.callatra.entity.database.dao.GoodsOptionDao;
import com.callatra.model.order.OrderGoods;
import com.callatra.stub.StoreServer;
import com.o2osys.baro_store.mcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsDialogsTest {
    private StoreServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login("u1", "S1", "Store");
        goods("G1", "Coffee", 3000, "5000", "0", "2");
        goods("G2", "Cookie", 1500, "", "9", "9");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addGoodsSendsTheChoiceAndSavesItOnceTheServerAccepts() {
        goods("G3", "Scone", 2000, "", "0", "0");
        // G2 is already linked to G1.
        insert("add_goods", "goods_no", "G1", "add_goods_no", "G2");
        AddGoodsDialog a = Robolectric.buildActivity(AddGoodsDialog.class, new Intent().putExtra("GOODS_NO", "G1")).setup().get();
        // Adding with nothing chosen only toasts.
        a.findViewById(R.id.btn_add).performClick();
        assertEquals("추가상품을 선택해주세요.", ShadowToast.getTextOfLatestToast());

        RecyclerView list = a.findViewById(R.id.rv_add_goods);
        // Only Scone is offered, leaving out G1 itself and the linked G2; here the price has no
        // thousands separator.
        assertEquals("Scone|2000원", text(row(list, 0), R.id.tv_add_goods_name) + "|" + text(row(list, 0), R.id.tv_add_goods_price));
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        a.findViewById(R.id.btn_add).performClick();
        await(a::isFinishing);

        // The chosen numbers sit in one field, each followed by a comma: S1, 1, G1, then G3,.
        assertEquals(List.of("S1\u25021\u2502G1\u2502G3,\u2502"), server.received("ST05_49"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // G1's local add-goods list now holds G2 and G3.
        assertEquals(2, GoodsOptionDao.getInstance().getAddGoodsList("G1", "S1", null).size());
    }

    @Test
    public void aRecycledAddGoodsRowShowsTheHighlightOfItsOwnGoods() {
        // Sixty more goods make the list long enough that scrolling reuses row views.
        for (int i = 10; i < 70; i++) goods("G" + i, "Item" + i, 100, "", "0", "0");
        AddGoodsDialog a = Robolectric.buildActivity(AddGoodsDialog.class, new Intent().putExtra("GOODS_NO", "G1")).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_add_goods);
        // Selects the first row, whose view is later reused for other goods.
        row(list, 0).performClick();
        for (int step = 0; step < 20; step++) {
            // Each step scrolls 300 pixels and lays the list out again, so reused holders are
            // bound to new goods.
            list.scrollBy(0, 300);
            row(list, list.getChildAdapterPosition(list.getChildAt(0)));
        }
        // Past position 30 no visible row is the selected G1, so each row must have the plain
        // white background.
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 30);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(a.getColor(R.color.white), ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
    }

    @Test
    public void groupDialogShowsStatusesAndPricesAndTheLocalTableFollowsTheServer() {
        // Images are fetched from a port nothing listens on.
        insert("config", "key", "FILE_DOWN", "value", "http://127.0.0.1:1/");
        // G1 starts as the only member of group g7.
        insert("group_goods", "group_no", "g7", "goods_no", "G1");
        GoodsGroupDialog a = open("g7");
        RecyclerView list = a.findViewById(R.id.rv_goods);
        assertEquals("Lunch", text(a.findViewById(android.R.id.content), R.id.tv_title));
        // G1 shows its sell price 5000 with a separator, plus the labels for order status 0 and
        // sell status 2.
        assertEquals("5,000|판매중|임시중지", text(row(list, 0), R.id.tv_sell_price) + "|" + text(row(list, 0), R.id.tv_ord_status)
                + "|" + text(row(list, 0), R.id.tv_sell_status));
        // G2 has no sell price and shows 1,500, the value of its price columns, with the label for
        // order status 9.
        assertEquals("1,500|판매중지", text(row(list, 1), R.id.tv_sell_price) + "|" + text(row(list, 1), R.id.tv_ord_status));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_choice)).isChecked());

        // Ticking G2 sends ST05_14 with flag 1, and the local group grows to two members once the
        // server answers.
        row(list, 1).findViewById(R.id.cb_choice).performClick();
        await(() -> GoodsGroupDao.getInstance().getGroupGoods("g7").size() == 2);
        assertEquals(List.of("S1\u2502g7\u2502G2\u25021\u2502"), server.received("ST05_14"));
        // The row is bound again after the change, so its box must reflect the new membership.
        assertTrue("the rebound row shows the new membership", ((CheckBox) row(list, 1).findViewById(R.id.cb_choice)).isChecked());

        // A click on G1's row removes it, leaving only G2.
        row(list, 0).performClick();
        await(() -> GoodsGroupDao.getInstance().getGroupGoods("g7").size() == 1);
        assertEquals("G2", GoodsGroupDao.getInstance().getGroupGoods("g7").get(0).getGoodsNo());
        // Closing after a change returns RESULT_OK.
        a.findViewById(R.id.btn_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void groupChangeTheServerDoesNotConfirmLeavesTheLocalTableAndNoResult() {
        insert("config", "key", "FILE_DOWN", "value", "http://127.0.0.1:1/");
        GoodsGroupDialog a = open("g7");
        // Stopped before the toggle, so the request fails and an alert is shown.
        server.stop();
        row(a.findViewById(R.id.rv_goods), 0).findViewById(R.id.cb_choice).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The failed change is not written locally, and cancel returns RESULT_CANCELED.
        assertTrue(GoodsGroupDao.getInstance().getGroupGoods("g7").isEmpty());
        a.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void optionChoiceSkipsEmptyGroupsAndReturnsNameTotalAndExtras() {
        // Groups 1 and 3 have options and group 2 has none, so its tab is hidden.
        option("1", "L", "Large", 500);
        option("1", "S", "Small", 0);
        option("3", "I", "Ice", 300);
        insert("add_goods", "goods_no", "G1", "add_goods_no", "G2");
        OrdGoodsChoiceDialog a = Robolectric.buildActivity(OrdGoodsChoiceDialog.class, new Intent().putExtra("GOODS_NO", "G1")
                .putExtra("GOODS_NAME", "Coffee").putExtra("ST_CODE", "S1")).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_option);
        assertEquals(View.GONE, a.findViewById(R.id.tv_option2).getVisibility());

        // Jumping to the third tab and pressing next with no choice give two toasts in all, and
        // the dialog stays open.
        a.findViewById(R.id.tv_option3).performClick();
        a.findViewById(R.id.ll_option1_next).performClick();
        assertEquals(a.getString(R.string.ord_takeout_detail_goods_option_choice), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());

        // Choosing Large lets next skip the empty group 2 and open group 3.
        row(list, 0).performClick();
        a.findViewById(R.id.ll_option1_next).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_option3).getVisibility());
        // Choosing Ice moves on to the ll_option5 page; prev goes back to group 3 and next
        // returns.
        row(list, 0).performClick();
        a.findViewById(R.id.ll_option3_next).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_option5).getVisibility());
        a.findViewById(R.id.ll_option5_prev).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_option3).getVisibility());
        a.findViewById(R.id.ll_option3_next).performClick();

        // Two presses of plus set the first add goods, Cookie, to a count of 2.
        row(list, 0).findViewById(R.id.btn_plus).performClick();
        row(list, 0).findViewById(R.id.btn_plus).performClick();
        a.findViewById(R.id.ll_option5_next).performClick();
        // The total is 3000 + 500 + 300 = 3800; the two Cookies at 1500 travel as an extra product
        // and are not counted in it.
        OrderGoods goods = (OrderGoods) shadowOf(a).getResultIntent().getSerializableExtra("GOODS");
        assertEquals("Coffee(Large,Ice)", goods.getDisplayName());
        assertEquals(3800, goods.getTotalPrice());
        assertEquals("Cookie 2", goods.getExtraProducts().get(0).getName() + " " + goods.getExtraProducts().get(0).getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The group screen lists the goods stored under the session's userSeq, here the store's code. */
    private GoodsGroupDialog open(String groupNo) {
        // Must be in the session before the activity is built.
        TestSupport.session().edit().putString("userSeq", "S1").commit();
        return Robolectric.buildActivity(GoodsGroupDialog.class, new Intent().putExtra("GROUP_NO", groupNo)
                .putExtra("GROUP_NAME", "Lunch")).setup().get();
    }

    private static void goods(String no, String name, int price, String sellPrice, String ordStatus, String sellStatus) {
        // Both discounted price columns take the base price, and the order price is left empty.
        insert("goods", "st_code", "S1", "goods_no", no, "goods_name", name, "price", price, "image_path", no + ".png",
                "sell_price", sellPrice, "sell_dn_price", price, "ord_price", "", "ord_dn_price", price,
                "ord_status", ordStatus, "sell_status", sellStatus);
    }

    private static void option(String group, String code, String name, int price) {
        insert("goods_option", "goods_no", "G1", "st_code", "S1", "option_no", group, "code", code, "name", name, "price", price);
    }

    /** The row of a list, laid out as a frame would lay it out. */
    private static View row(RecyclerView list, int position) {
        // A fixed 720 by 1200 size makes the list create rows; a position outside the laid-out
        // area has no holder, and the call then fails with a null pointer.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
