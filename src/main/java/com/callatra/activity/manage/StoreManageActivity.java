/*
 * Gives FragmentHostActivity the menu_store_setting title and builds a new StoreInfoFragment each
 * time the host runs onCreate.
 */
package com.callatra.activity.manage;

import androidx.fragment.app.Fragment;

import com.callatra.fragment.manage.StoreInfoFragment;
import com.o2osys.baro_store.mcs.R;

/** Store settings: hosts StoreInfoFragment. */
public class StoreManageActivity extends FragmentHostActivity {
    public StoreManageActivity() {
        super(R.string.menu_store_setting);
    }

    @Override protected Fragment createFragment() {
        return new StoreInfoFragment();
    }
}
