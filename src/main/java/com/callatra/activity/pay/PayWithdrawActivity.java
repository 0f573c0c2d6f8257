/*
 * Shows the shared plain layout under a toolbar titled menu_manna_payment.
 */
package com.callatra.activity.pay;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class PayWithdrawActivity extends PlainActivity {
    public PayWithdrawActivity() {
        super(R.string.menu_manna_payment);
    }
}
