package com.callatra.activity.manage;

import androidx.fragment.app.Fragment;

import com.callatra.fragment.manage.WkChargeRegitFragment;
import com.o2osys.baro_store.mcs.R;

/** Worker charge form: hosts WkChargeRegitFragment, which reads WK_CODE and WK_CHARGE from this screen's intent. */
public class WkChargeRegitActivity extends FragmentHostActivity {
    public WkChargeRegitActivity() {
        super(R.string.wk_charge_title);
    }

    @Override protected Fragment createFragment() {
        return new WkChargeRegitFragment();
    }
}
