/*
 * Robolectric test of StoreVisitGeneralSettingActivity. It saves working days, hours, status and a
 * category through ST05_27, then opens the screen again and checks that the ST05_26 answer fills
 * the form the same way. The server starts with no saved setting, so its default row drives the
 * first screen.
 */
package com.callatra.fragment.manage;

import static com.callatra.fragment.manage.ManageScreens.click;
import static com.callatra.fragment.manage.ManageScreens.open;
import static com.callatra.fragment.manage.ManageScreens.pickTime;
import static com.callatra.fragment.manage.ManageScreens.press;
import static com.callatra.fragment.manage.ManageScreens.tapItem;
import static com.callatra.fragment.manage.ManageScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.callatra.TestSupport;
import com.callatra.activity.manage.StoreVisitGeneralSettingActivity;
import com.callatra.stub.StoreServer;
import com.o2osys.baro_store.mcs.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreVisitGeneralSettingFragmentTest {
    /**
     * The seven day buttons, in the order of the preWorkDay flags. days() reads their selected
     * state into a string such as "1000001".
     */
    private static final int[] DAYS = {R.id.btn_work_day_0, R.id.btn_work_day_1, R.id.btn_work_day_2, R.id.btn_work_day_3,
            R.id.btn_work_day_4, R.id.btn_work_day_5, R.id.btn_work_day_6};
    private StoreServer server;

    @Before
    public void start() {
        server = TestSupport.startServer();
        TestSupport.login("u1", "S1", "행복가게");
        // One parent code A in group P1, with children C1 and C2 in group P2. The chosen child is
        // shown with its parent's name, as "음식 - 중식".
        TestSupport.insert("common_code", "code_group", "P1", "code", "A", "name", "음식", "parent_code", "");
        TestSupport.insert("common_code", "code_group", "P2", "code", "C1", "name", "한식", "parent_code", "A");
        TestSupport.insert("common_code", "code_group", "P2", "code", "C2", "name", "중식", "parent_code", "A");
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String days(StoreVisitGeneralSettingActivity a) {
        StringBuilder flags = new StringBuilder();
        // Reads the selected state of each button, not a checked state.
        for (int id : DAYS) flags.append(a.findViewById(id).isSelected() ? '1' : '0');
        return flags.toString();
    }

    @Test
    public void daysTimesStatusAndCategoriesSaveAndLoadBack() {
        StoreVisitGeneralSettingActivity a = open(StoreVisitGeneralSettingActivity.class);
        // nothing saved yet: the server's empty setting clears the form's all-days default
        TestSupport.await(() -> "0000000".equals(days(a)));
        // The server's default setting has preWorkStatus "0", which the form shows as the rest
        // choice.
        assertTrue(((RadioButton) a.findViewById(R.id.rb_work_status_rest)).isChecked());

        // Toggling the first and last day turns "0000000" into "1000001".
        click(a, R.id.btn_work_day_0);
        click(a, R.id.btn_work_day_6);
        // The start and end times are sent together as 09301800: hour and minute of each,
        // zero-padded.
        pickTime(a, R.id.tv_start_work_time, 9, 30);
        pickTime(a, R.id.tv_end_work_time, 18, 0);
        click(a, R.id.rb_work_status_work);
        // a tap then Cancel keeps nothing; a tap then OK keeps the tapped category
        click(a, R.id.tv_category);
        tapItem(0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", text(a, R.id.tv_category));
        click(a, R.id.tv_category);
        // Position 1 is 중식, whose code C2 is sent below.
        tapItem(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("음식 - 중식", text(a, R.id.tv_category));

        click(a, R.id.btn_update);
        // The screen finishes itself after the save, so this also waits for the ST05_27 answer.
        TestSupport.await(a::isFinishing);
        // The fields are user u1, store S1, days 1000001, time 09301800, status 1 for working, and
        // category codes each followed by a comma. Each field ends with │ (U+2502). A single entry
        // means exactly one save request was sent.
        assertEquals(List.of("u1\u2502S1\u25021000001\u250209301800\u25021\u2502C2,\u2502"), server.received("ST05_27"));

        // The server now returns the setting stored by ST05_27, so a new screen should show the
        // same values.
        StoreVisitGeneralSettingActivity b = open(StoreVisitGeneralSettingActivity.class);
        TestSupport.await(() -> "1000001".equals(days(b)));
        // Times are shown zero-padded, as the hour followed by 시 and the minute followed by 분.
        assertEquals("09시 30분", text(b, R.id.tv_start_work_time));
        assertEquals("18시 00분", text(b, R.id.tv_end_work_time));
        assertTrue(((RadioButton) b.findViewById(R.id.rb_work_status_work)).isChecked());
        assertEquals("음식 - 중식", text(b, R.id.tv_category));
    }
}
