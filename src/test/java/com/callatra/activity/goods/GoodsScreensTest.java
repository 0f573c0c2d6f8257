/*
 * Robolectric tests for the goods list and goods detail screens, run against a stub store server
 * started for each test, with the user logged in to store S1 and center C1. Rows go straight into
 * local tables through insert. Screens are built with Robolectric, and the requests the app sent
 * are read back from the server by code and split into fields. The register test can only read
 * what was sent once the pages have been rebuilt, so it waits on the page instance changing; later
 * tests wait on the screen finishing. Helpers find a pager page by fragment type and split the
 * last packet of a code.
 */
package com.callatra.activity.goods;

import static com.callatra.TestSupport.await;
import static com.callatra.TestSupport.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callatra.TestSupport;
import com.callatra.fragment.goods.AddInfoFragment;
import com.callatra.fragment.goods.DefaultInfoFragment;
import com.callatra.fragment.goods.OptionFragment;
import com.callatra.network.http.ApiClient;
import com.callatra.stub.StoreServer;
import com.callatra.util.PacketCodec;
import com.o2osys.baro_store.mcs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {
    /**
     * Started before and stopped after every test.
     */
    private StoreServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login("u1", "S1", "Store");
        // This center code comes back as the second field of the ST05_08 register request.
        TestSupport.session().edit().putString("centerCode", "C1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void goodsScreenListsTheStoresGoodsAndReloadsAfterAnEdit() {
        insert("account", "user_id", "u1", "user_type", "2");
        insert("goods", "st_code", "S1", "goods_no", "G1", "goods_name", "Latte", "price", 4000);
        // A goods of store S2, which the list must leave out; that is why the count below is 1.
        insert("goods", "st_code", "S2", "goods_no", "G9", "goods_name", "Other store", "price", 1);
        GoodsRegistActivity a = Robolectric.buildActivity(GoodsRegistActivity.class).setup().get();

        assertEquals(View.GONE, a.findViewById(R.id.btn_toolbar_barcode_search).getVisibility());
        RecyclerView list = a.findViewById(R.id.rv_goods_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The price 4000 is shown with a thousands separator and the won suffix.
        assertEquals("4,000원", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());

        list.getChildAt(0).performClick();
        // Taking the next result-started intent also proves that the row opened the detail screen
        // for a result.
        Intent detail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("G1", detail.getStringExtra("GOODS_NO"));

        // Inserted after the first load, so it only shows if the OK result makes the screen query
        // again.
        insert("goods", "st_code", "S1", "goods_no", "G2", "goods_name", "Mocha", "price", 4500);
        shadowOf(a).receiveResult(detail, Activity.RESULT_OK, null);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void registerSendsTheFormThenSwitchesToEditOnTheAdditionalPage() {
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class).setup().get();
        DefaultInfoFragment info = page(a, DefaultInfoFragment.class);

        // With no name typed, the first click only toasts the name error.
        a.findViewById(R.id.btn_regit).performClick();
        assertEquals(a.getString(R.string.manage_goods_detail_err_goods_name), ShadowToast.getTextOfLatestToast());

        info.goodsNameText.setText("Latte");
        page(a, AddInfoFragment.class).descriptionText.setText("Hot");
        info.typeSecondRadio.setChecked(true);
        // The two times travel as one HHmm pair in field 18: 9:30 and 22:00 become 09302200.
        a.setTimeText(info.deliveryPeriodStartText, 9, 30);
        a.setTimeText(info.deliveryPeriodEndText, 22, 0);
        a.findViewById(R.id.btn_regit).performClick();
        // Registering rebuilds the pager pages, so the old DefaultInfoFragment instance being
        // replaced marks that the server answered.
        await(() -> page(a, DefaultInfoFragment.class) != info);

        assertEquals(1, server.received("ST05_08").size());
        // The one ST05_08 packet, split; it has 24 fields because the trailing separator is
        // dropped and empty fields are kept.
        String[] f = fields(server.received("ST05_08"));
        assertEquals(24, f.length);
        assertEquals("u1|C1|Latte|식사|9999", String.join("|", f[0], f[1], f[2], f[4], f[5]));
        // Left untouched, this period field still has 16 characters, made of the same 8-character
        // value twice.
        assertEquals(16, f[12].length());
        assertEquals(f[12].substring(0, 8), f[12].substring(8));
        assertEquals("포장|0|0|09302200|", String.join("|", f[14], f[15], f[16], f[18], f[19]));

        // The goods number is read from the ST05_28 request sent after registering, and it must
        // match field 20 of the later update.
        String goodsNo = server.received("ST05_28").get(0).split("\u2502")[1];
        // After registering, the screen stays open in edit mode on the second page, with the
        // update label and the detail title.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(a.getString(R.string.update), ((TextView) a.findViewById(R.id.btn_regit)).getText().toString());
        assertEquals(a.getString(R.string.manage_goods_detail_title), a.getSupportActionBar().getTitle());
        assertEquals("Latte", page(a, DefaultInfoFragment.class).goodsNameText.getText().toString());

        // Filled on the additional page as it exists after the rebuild, before the update is sent.
        page(a, AddInfoFragment.class).descriptionText.setText("Hot");
        a.findViewById(R.id.btn_regit).performClick();
        await(a::isFinishing);
        assertEquals(goodsNo, fields(server.received("ST05_09"))[20]);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void editFillsThePagesFromTheServerAndSavesTheChange() {
        // Registers through the client so the edit screen has a server-side goods to load; the
        // fields follow the ST05_08 layout checked in the register test.
        String goodsNo = registerOnServer("u1│C1│Latte│880│음료│9999│N│0│N│0│0│0│2026010220260131│09302200│포장│4000│3500│"
                + "2026030120260331│10001800││0│0│5│2│");
        insert("goods_option", "goods_no", goodsNo, "st_code", "S1", "option_no", "1", "code", "L", "name", "Large", "price", 500);
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("GOODS_NO", goodsNo)).setup().get();
        // The edit data arrives asynchronously, so wait until the additional page exists and has
        // created its views.
        await(() -> page(a, AddInfoFragment.class) != null && page(a, AddInfoFragment.class).stockText != null);
        DefaultInfoFragment info = page(a, DefaultInfoFragment.class);
        AddInfoFragment add = page(a, AddInfoFragment.class);

        // The first page gets the start halves of fields 17 and 18, shown as a dashed date and as
        // hours and minutes (1000 becomes 10시 00분).
        assertEquals("Latte|880|2026-03-01|10시 00분|3500", String.join("|", info.goodsNameText.getText(), info.barcodeText.getText(),
                info.salePeriodStartText.getText(), info.deliveryPeriodStartText.getText(), info.deliveryDiscountPriceText.getText()));
        assertEquals(1, info.categoryIndex);
        assertTrue(info.typeSecondRadio.isChecked() && info.activeStatusRadio.isChecked());
        // The additional page gets the end halves: the second half of field 12 and 2200 from field
        // 13.
        assertEquals("2026-01-31|22시 00분", add.salePeriodEndText.getText() + "|" + add.deliveryPeriodEndText.getText());

        View options = page(a, OptionFragment.class).getView();
        assertEquals("옵션 1: Large +500", ((TextView) options.findViewById(R.id.tv_options)).getText().toString());
        options.findViewById(R.id.btn_add_goods).performClick();
        ShadowActivity.IntentForResult addGoods = shadowOf(a).getNextStartedActivityForResult();
        // Add goods is started for a result with request code 100 and the goods number.
        assertEquals(100, addGoods.requestCode);
        assertEquals(goodsNo, addGoods.intent.getStringExtra("GOODS_NO"));
        // Linked after the option page was drawn, so the text below proves that the OK result
        // reloads the add-goods line.
        insert("goods", "st_code", "S1", "goods_no", "G5", "goods_name", "Cookie", "price", 1500);
        insert("add_goods", "goods_no", goodsNo, "add_goods_no", "G5");
        shadowOf(a).receiveResult(addGoods.intent, Activity.RESULT_OK, null);
        assertEquals("Cookie 1,500원", ((TextView) options.findViewById(R.id.tv_add_goods)).getText().toString());

        // A nine-digit stock is refused: the toast names the stock field, the pager moves to its
        // page and no update is sent.
        add.stockText.setText("123456789");
        a.findViewById(R.id.btn_regit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("재고수량"));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
        assertTrue(server.received("ST05_09").isEmpty());

        add.stockText.setText("7");
        add.descriptionText.setText("Hot");
        // Choosing the suspended radio makes field 21 of the update 2.
        info.suspendedStatusRadio.setChecked(true);
        a.findViewById(R.id.btn_regit).performClick();
        await(a::isFinishing);
        String[] f = fields(server.received("ST05_09"));
        // The update has 26 fields; the periods, times and takeout type sent at registration come
        // back unchanged in fields 12 to 18.
        assertEquals(26, f.length);
        assertEquals("7|2026010220260131|09302200|포장|2026030120260331|10001800|" + goodsNo + "|2",
                String.join("|", f[7], f[12], f[13], f[14], f[17], f[18], f[20], f[21]));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("7", server.goods(goodsNo).getStock());
    }

    @Test
    public void editOfAGoodsTheServerDoesNotKnowClosesWithItsMessage() {
        // A number the stub server does not know: the screen closes and its toast contains the
        // number.
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("GOODS_NO", "404")).setup().get();
        await(a::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
    }

    @Test
    public void validationReportsPageZeroFieldsBeforePageOneFields() {
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_content);
        DefaultInfoFragment info = page(a, DefaultInfoFragment.class);
        AddInfoFragment add = page(a, AddInfoFragment.class);
        info.goodsNameText.setText("Latte");
        // A nine-digit delivery price on the first page and a 301-character description on the
        // additional page are both invalid.
        info.deliveryPriceText.setText("123456789");
        add.descriptionText.setText(new String(new char[301]).replace('\0', 'x'));

        a.findViewById(R.id.btn_regit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("배달가격"));
        assertEquals(0, pager.getCurrentItem());

        info.deliveryPriceText.setText("4000");
        // With the price fixed, the description error is reported next, and still nothing is sent.
        a.findViewById(R.id.btn_regit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("상품설명"));
        assertTrue(server.received("ST05_08").isEmpty());
    }

    /** Registers a goods with the server as the app does (ST05_08) and returns its number. */
    private String registerOnServer(String params) {
        String key = "k1";
        String[] answer = new String[1];
        // The one-element array lets the callback hand back a response or a failure message; await
        // polls until either has been written.
        ApiClient.getInstance().request(key, PacketCodec.getInstance().makePacket("STA1", "ST05_08_V01", params, key),
                new ApiClient.HttpCallback() {
                    @Override public void onSuccess(String response) { answer[0] = response; }
                    @Override public void onFailure(String message) { answer[0] = message; }
                });
        await(() -> answer[0] != null);
        return PacketCodec.getInstance().parse(answer[0], com.callatra.entity.packet.ResponseHeader.class).getOutVal();
    }

    private static String[] fields(List<String> received) {
        String p = received.get(received.size() - 1);
        // Drops the trailing separator, then splits keeping empty fields: "a│b││" becomes "a│b│"
        // and then a, b and an empty field.
        return p.substring(0, p.length() - 1).split("\u2502", -1);
    }

    /**
     * Returns the first attached fragment of the type, or null when none is attached yet.
     */
    private static <T> T page(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }
}
