/*
 * Shows the shared plain layout under a toolbar titled menu_notice.
 */
package com.callatra.activity.more;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class NoticeActivity extends PlainActivity {
    public NoticeActivity() {
        super(R.string.menu_notice);
    }
}
