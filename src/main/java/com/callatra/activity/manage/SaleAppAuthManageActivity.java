/*
 * Shows the shared plain layout under a toolbar titled menu_app_auth_sale.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class SaleAppAuthManageActivity extends PlainActivity {
    public SaleAppAuthManageActivity() {
        super(R.string.menu_app_auth_sale);
    }
}
