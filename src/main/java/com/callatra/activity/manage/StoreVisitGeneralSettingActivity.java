/*
 * Supplies FragmentHostActivity with the menu_takeout_reserv title and a new
 * StoreVisitGeneralSettingFragment on every host onCreate, which then receives the host's activity
 * results.
 */
package com.callatra.activity.manage;

import androidx.fragment.app.Fragment;

import com.callatra.fragment.manage.StoreVisitGeneralSettingFragment;
import com.o2osys.baro_store.mcs.R;

/** Visit reservation setting: hosts StoreVisitGeneralSettingFragment. */
public class StoreVisitGeneralSettingActivity extends FragmentHostActivity {
    public StoreVisitGeneralSettingActivity() {
        super(R.string.menu_takeout_reserv);
    }

    @Override protected Fragment createFragment() {
        return new StoreVisitGeneralSettingFragment();
    }
}
