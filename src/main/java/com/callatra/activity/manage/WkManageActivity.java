/*
 * Shows the shared plain layout under a toolbar titled menu_wk_info.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class WkManageActivity extends PlainActivity {
    public WkManageActivity() {
        super(R.string.menu_wk_info);
    }
}
