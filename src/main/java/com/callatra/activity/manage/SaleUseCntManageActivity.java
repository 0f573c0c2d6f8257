/*
 * Shows the shared plain layout under a toolbar titled menu_common_sale_3.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class SaleUseCntManageActivity extends PlainActivity {
    public SaleUseCntManageActivity() {
        super(R.string.menu_common_sale_3);
    }
}
