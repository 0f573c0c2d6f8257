/*
 * Shows the shared plain layout under a toolbar titled store_info_update_user.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class StoreInfoUpdateActivity extends PlainActivity {
    public StoreInfoUpdateActivity() {
        super(R.string.store_info_update_user);
    }
}
