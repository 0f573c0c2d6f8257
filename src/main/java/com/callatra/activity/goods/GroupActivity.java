/*
 * Shows the shared plain layout with a toolbar titled menu_goods_group.
 */
package com.callatra.activity.goods;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class GroupActivity extends PlainActivity {
    public GroupActivity() {
        super(R.string.menu_goods_group);
    }
}
