/*
 * Shows the shared plain layout under a toolbar titled menu_ord_platform.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class OrdPlatformManageActivity extends PlainActivity {
    public OrdPlatformManageActivity() {
        super(R.string.menu_ord_platform);
    }
}
