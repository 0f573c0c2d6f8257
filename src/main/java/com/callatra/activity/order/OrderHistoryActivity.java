/*
 * Shows the shared plain layout under a toolbar titled menu_order_takeout_history.
 */
package com.callatra.activity.order;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class OrderHistoryActivity extends PlainActivity {
    public OrderHistoryActivity() {
        super(R.string.menu_order_takeout_history);
    }
}
