/*
 * Shows the shared plain layout under a toolbar titled menu_real_today.
 */
package com.callatra.activity.pay;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class RealTodayActivity extends PlainActivity {
    public RealTodayActivity() {
        super(R.string.menu_real_today);
    }
}
