/*
 * Shows the shared plain layout under a toolbar titled menu_goods_list.
 */
package com.callatra.activity.goods;

import com.callatra.activity.PlainActivity;
import com.o2osys.baro_store.mcs.R;

public class GoodsGroupActivity extends PlainActivity {
    public GoodsGroupActivity() {
        super(R.string.menu_goods_list);
    }
}
