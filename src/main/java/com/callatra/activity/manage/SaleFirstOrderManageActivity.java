/*
 * Shows the shared plain layout under a toolbar titled menu_takeout_first_order.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class SaleFirstOrderManageActivity extends PlainActivity {
    public SaleFirstOrderManageActivity() {
        super(R.string.menu_takeout_first_order);
    }
}
