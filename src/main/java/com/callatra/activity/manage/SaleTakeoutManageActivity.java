/*
 * Shows the shared plain layout under a toolbar titled menu_takeout_sale.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class SaleTakeoutManageActivity extends PlainActivity {
    public SaleTakeoutManageActivity() {
        super(R.string.menu_takeout_sale);
    }
}
