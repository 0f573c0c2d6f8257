/*
 * Shows the shared plain layout with a toolbar titled menu_login.
 */
package com.callatra.activity;

import com.o2osys.baro_store.mcs.R;

public class LoginActivity extends PlainActivity {
    public LoginActivity() {
        super(R.string.menu_login);
    }
}
