/*
 * Shows the shared plain layout under a toolbar titled menu_credit.
 */
package com.callatra.dialog;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class InstantPayment extends PlainActivity {
    public InstantPayment() {
        super(R.string.menu_credit);
    }
}
