package com.callatra.entity.database;

import android.database.Cursor;

/** A row of the group_goods table: a goods in a group. */
public class GoodsGroupItem {
    private final String goodsNo;

    public GoodsGroupItem(Cursor c) {
        goodsNo = DbHelper.text(c, "goods_no");
    }

    public String getGoodsNo() { return goodsNo; }
}
