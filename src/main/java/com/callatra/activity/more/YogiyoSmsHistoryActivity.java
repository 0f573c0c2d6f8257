/*
 * Shows the shared plain layout under a toolbar titled menu_yogiyo_sms_history.
 */
package com.callatra.activity.more;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class YogiyoSmsHistoryActivity extends PlainActivity {
    public YogiyoSmsHistoryActivity() {
        super(R.string.menu_yogiyo_sms_history);
    }
}
