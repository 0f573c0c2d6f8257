/*
 * Supplies FragmentHostActivity with the menu_time_sales title and a new
 * StoreVisitTimeReservSettingFragment on every host onCreate, which then receives the host's
 * activity results.
 */
package com.callatra.activity.manage;

import androidx.fragment.app.Fragment;

import com.callatra.fragment.manage.StoreVisitTimeReservSettingFragment;
import com.o2osys.baro_store.mcs.R;

/** Time reservations: hosts StoreVisitTimeReservSettingFragment. */
public class StoreVisitTimeReservSettingActivity extends FragmentHostActivity {
    public StoreVisitTimeReservSettingActivity() {
        super(R.string.menu_time_sales);
    }

    @Override protected Fragment createFragment() {
        return new StoreVisitTimeReservSettingFragment();
    }
}
