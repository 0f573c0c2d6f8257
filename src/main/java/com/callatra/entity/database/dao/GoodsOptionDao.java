package com.callatra.entity.database.dao;

import android.content.ContentValues;

import com.callatra.entity.database.DbHelper;
import com.callatra.entity.database.Goods;
import com.callatra.entity.database.GoodsOption;
import com.callatra.model.order.OrderGoods.OrderGoodsOption;

import java.util.List;
import java.util.Map;

/** A goods' options (goods_option) and add-on goods (add_goods). */
public class GoodsOptionDao {
    private static final GoodsOptionDao INSTANCE = new GoodsOptionDao();

    public static GoodsOptionDao getInstance() {
        return INSTANCE;
    }

    /** The store's goods (of the category; null: all) already added to goodsNo as add-on goods. */
    public List<Goods> getAddGoodsList(String goodsNo, String storeCode, String category) {
        String sql = "SELECT g.* FROM add_goods a JOIN goods g ON g.goods_no = a.add_goods_no WHERE a.goods_no = ? AND g.st_code = ?";
        return category == null ? DbHelper.getInstance().list(Goods::new, sql + " ORDER BY a.rowid", goodsNo, storeCode)
                : DbHelper.getInstance().list(Goods::new, sql + " AND g.category = ? ORDER BY a.rowid", goodsNo, storeCode, category);
    }

    /** Adds the selected goods numbers (the map's keys) as add-on goods of goodsNo. */
    public void saveAddGoods(String goodsNo, Map<String, String> selected) {
        for (String addGoodsNo : selected.keySet()) {
            ContentValues values = new ContentValues();
            values.put("goods_no", goodsNo);
            values.put("add_goods_no", addGoodsNo);
            DbHelper.getInstance().getWritableDatabase().insert("add_goods", null, values);
        }
    }

    /** The choices of option group optionNo ("1".."4"); options have no category, so that argument is not used. */
    public List<GoodsOption> findOptions(String goodsNo, String stCode, String category, String optionNo) {
        return DbHelper.getInstance().list(GoodsOption::new,
                "SELECT code, name, price FROM goods_option WHERE goods_no = ? AND st_code = ? AND option_no = ?", goodsNo, stCode, optionNo);
    }

    /** The add-on goods of goodsNo as extras with count "0"; extras are not kept per customer, so customerNo is not used. */
    public List<OrderGoodsOption> findExtras(String goodsNo, String customerNo) {
        return DbHelper.getInstance().list(c -> new OrderGoodsOption(DbHelper.text(c, "goods_no"), DbHelper.text(c, "goods_name"), DbHelper.number(c, "price")),
                "SELECT g.goods_no, g.goods_name, g.price FROM add_goods a JOIN goods g ON g.goods_no = a.add_goods_no WHERE a.goods_no = ? ORDER BY a.rowid", goodsNo);
    }
}
