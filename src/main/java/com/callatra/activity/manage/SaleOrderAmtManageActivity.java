/*
 * Shows the shared plain layout under a toolbar titled menu_order_amt_sale.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class SaleOrderAmtManageActivity extends PlainActivity {
    public SaleOrderAmtManageActivity() {
        super(R.string.menu_order_amt_sale);
    }
}
