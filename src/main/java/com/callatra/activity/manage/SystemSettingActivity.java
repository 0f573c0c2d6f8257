/*
 * Shows the shared plain layout under a toolbar titled menu_system.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class SystemSettingActivity extends PlainActivity {
    public SystemSettingActivity() {
        super(R.string.menu_system);
    }
}
