/*
 * Shows the shared plain layout under a toolbar titled menu_manna_stamp.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class MobileStampManageActivity extends PlainActivity {
    public MobileStampManageActivity() {
        super(R.string.menu_manna_stamp);
    }
}
