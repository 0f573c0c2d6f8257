/*
 * Shows the shared plain layout under a toolbar titled menu_menu_group.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class MenuSettingActivity extends PlainActivity {
    public MenuSettingActivity() {
        super(R.string.menu_menu_group);
    }
}
