package com.callatra.entity.database;

import android.database.Cursor;

/** A row of the goods_option table: one choice of an option group of a goods. */
public class GoodsOption {
    private final String code, name;
    private final int price;

    public GoodsOption(Cursor c) {
        code = DbHelper.text(c, "code");
        name = DbHelper.text(c, "name");
        price = DbHelper.number(c, "price");
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public int getPrice() { return price; }
}
