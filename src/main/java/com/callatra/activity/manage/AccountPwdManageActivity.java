/*
 * Shows the shared plain layout under a toolbar titled store_info_account_password.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class AccountPwdManageActivity extends PlainActivity {
    public AccountPwdManageActivity() {
        super(R.string.store_info_account_password);
    }
}
