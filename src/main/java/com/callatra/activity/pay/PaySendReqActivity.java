/*
 * Shows the shared plain layout under a toolbar titled menu_pay_send_req.
 */
package com.callatra.activity.pay;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class PaySendReqActivity extends PlainActivity {
    public PaySendReqActivity() {
        super(R.string.menu_pay_send_req);
    }
}
