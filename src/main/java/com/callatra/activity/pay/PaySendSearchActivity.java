/*
 * Shows the shared plain layout under a toolbar titled menu_manna_transfer.
 */
package com.callatra.activity.pay;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class PaySendSearchActivity extends PlainActivity {
    public PaySendSearchActivity() {
        super(R.string.menu_manna_transfer);
    }
}
