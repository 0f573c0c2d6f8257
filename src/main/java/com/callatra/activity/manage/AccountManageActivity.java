/*
 * Shows the shared plain layout under a toolbar titled store_info_manage_account.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class AccountManageActivity extends PlainActivity {
    public AccountManageActivity() {
        super(R.string.store_info_manage_account);
    }
}
