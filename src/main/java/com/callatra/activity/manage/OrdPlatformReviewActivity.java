/*
 * Shows the shared plain layout under a toolbar titled menu_ord_platform_review.
 */
package com.callatra.activity.manage;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class OrdPlatformReviewActivity extends PlainActivity {
    public OrdPlatformReviewActivity() {
        super(R.string.menu_ord_platform_review);
    }
}
