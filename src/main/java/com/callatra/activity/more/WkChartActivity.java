/*
 * Shows the shared plain layout under a toolbar titled menu_wk_chart.
 */
package com.callatra.activity.more;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class WkChartActivity extends PlainActivity {
    public WkChartActivity() {
        super(R.string.menu_wk_chart);
    }
}
