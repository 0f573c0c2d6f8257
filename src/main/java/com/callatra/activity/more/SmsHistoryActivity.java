/*
 * Shows the shared plain layout under a toolbar titled menu_sms_history.
 */
package com.callatra.activity.more;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class SmsHistoryActivity extends PlainActivity {
    public SmsHistoryActivity() {
        super(R.string.menu_sms_history);
    }
}
