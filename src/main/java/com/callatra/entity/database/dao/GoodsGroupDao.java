/*
 * Reads the goods table and edits group_goods membership through the shared DbHelper. getGoodsList
 * builds its SQL text and its argument list side by side, so each clause's placeholders line up
 * with the strings appended in that same step. The other methods run fixed statements with bound
 * parameters. findOrderGoods maps only the name and price columns into a new order line.
 */
package com.callatra.entity.database.dao;

import android.content.ContentValues;

import com.callatra.entity.database.DbHelper;
import com.callatra.entity.database.Goods;
import com.callatra.entity.database.GoodsGroupItem;
import com.callatra.model.order.OrderGoods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The goods table and the goods' group membership (group_goods). */
public class GoodsGroupDao {
    private static final GoodsGroupDao INSTANCE = new GoodsGroupDao();

    public static GoodsGroupDao getInstance() {
        return INSTANCE;
    }

    /** The store's goods of the category (null: all) except the given goods numbers. */
    public List<Goods> getGoodsList(String store, String category, String... excludedGoodsNos) {
        StringBuilder sql = new StringBuilder("SELECT * FROM goods WHERE st_code = ?");
        // The list is copied into an ArrayList because singletonList is immutable, and later
        // clauses add to it.
        List<String> args = new ArrayList<>(Collections.singletonList(store));
        if (category != null) {
            sql.append(" AND category = ?");
            args.add(category);
        }
        if (excludedGoodsNos.length > 0) {
            // There is one placeholder per excluded number. With three numbers the clause reads
            // NOT IN (?,?,?), and the three strings follow the store and category in args.
            sql.append(" AND goods_no NOT IN (").append(String.join(",", Collections.nCopies(excludedGoodsNos.length, "?"))).append(")");
            args.addAll(Arrays.asList(excludedGoodsNos));
        }
        // toArray keeps insertion order, so the bind arguments match their placeholders from left
        // to right.
        return DbHelper.getInstance().list(Goods::new, sql.toString(), args.toArray(new String[0]));
    }

    public List<GoodsGroupItem> getGroupGoods(String groupNo) {
        return DbHelper.getInstance().list(GoodsGroupItem::new, "SELECT goods_no FROM group_goods WHERE group_no = ?", groupNo);
    }

    public void addGroupGoods(String groupNo, String goodsNo) {
        ContentValues values = new ContentValues();
        values.put("group_no", groupNo);
        values.put("goods_no", goodsNo);
        DbHelper.getInstance().getWritableDatabase().insert("group_goods", null, values);
    }

    public void removeGroupGoods(String groupNo, String goodsNo) {
        // Deletes every row holding both numbers. Other groups that list the same goods keep their
        // rows.
        DbHelper.getInstance().getWritableDatabase().delete("group_goods", "group_no = ? AND goods_no = ?", new String[] {groupNo, goodsNo});
    }

    /** The goods as a new order line (name, base price, seq "0"), or null when the store has no such goods. */
    public OrderGoods findOrderGoods(String goodsNo, String stCode) {
        // The lambda reads only the two selected columns. The st_code filter means a goods number
        // belonging to another store gives null.
        return DbHelper.getInstance().first(c -> new OrderGoods(DbHelper.text(c, "goods_name"), DbHelper.number(c, "price")),
                "SELECT goods_name, price FROM goods WHERE goods_no = ? AND st_code = ?", goodsNo, stCode);
    }
}
