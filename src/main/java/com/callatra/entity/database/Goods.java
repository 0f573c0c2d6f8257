/*
 * Immutable copy of one goods row, read from a Cursor positioned on it. Every column is read as
 * text through DbHelper.text, which throws if the query did not select that column.
 */
package com.callatra.entity.database;

import android.database.Cursor;

/** A row of the goods table. */
public class Goods {
    private final String goodsNo, goodsName, price, imagePath, sellPrice, sellDnPrice, ordPrice, ordDnPrice, ordStatus, sellStatus;

    public Goods(Cursor c) {
        goodsNo = DbHelper.text(c, "goods_no");
        goodsName = DbHelper.text(c, "goods_name");
        // price is an INTEGER column but is read with getString, so it arrives as decimal text:
        // 1500 becomes "1500".
        price = DbHelper.text(c, "price");
        imagePath = DbHelper.text(c, "image_path");
        sellPrice = DbHelper.text(c, "sell_price");
        sellDnPrice = DbHelper.text(c, "sell_dn_price");
        ordPrice = DbHelper.text(c, "ord_price");
        ordDnPrice = DbHelper.text(c, "ord_dn_price");
        ordStatus = DbHelper.text(c, "ord_status");
        // st_code and category are never read, so a query may leave them out.
        sellStatus = DbHelper.text(c, "sell_status");
    }

    public String getGoodsNo() { return goodsNo; }
    public String getGoodsName() { return goodsName; }
    public String getPrice() { return price; }
    public String getImagePath() { return imagePath; }
    public String getSellPrice() { return sellPrice; }
    public String getSellDnPrice() { return sellDnPrice; }
    public String getOrdPrice() { return ordPrice; }
    public String getOrdDnPrice() { return ordDnPrice; }
    public String getOrdStatus() { return ordStatus; }
    public String getSellStatus() { return sellStatus; }
}
