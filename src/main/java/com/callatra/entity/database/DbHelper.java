package com.callatra.entity.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callatra.app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The app's local tables in "store.db". The app's sync fills them; this source only reads them,
 * apart from group_goods and add_goods, which follow the server's answers.
 * <pre>
 * goods        (st_code, goods_no, goods_name, price, image_path, sell_price, sell_dn_price,
 *               ord_price, ord_dn_price, ord_status, sell_status, category)
 * group_goods  (group_no, goods_no)
 * goods_option (goods_no, st_code, option_no "1".."4", code, name, price)
 * add_goods    (goods_no, add_goods_no)
 * cash         (kind, store_id, available_balance, outstanding_balance)
 * account      (user_id, user_type)
 * config       (key, value)
 * common_code  (code_group, code, name, parent_code)
 * </pre>
 */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        super(context, "store.db", null, 1);
        this.context = context;
    }

    /** One helper per application; a new application (each Robolectric test) gets a new one. */
    public static synchronized DbHelper getInstance() {
        Context app = AppContext.getContext();
        if (instance != null && instance.context != app) instance.close();
        if (instance == null || instance.context != app) instance = new DbHelper(app);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE goods (st_code TEXT, goods_no TEXT, goods_name TEXT, price INTEGER, image_path TEXT,"
                + " sell_price TEXT, sell_dn_price TEXT, ord_price TEXT, ord_dn_price TEXT, ord_status TEXT, sell_status TEXT, category TEXT)");
        db.execSQL("CREATE TABLE group_goods (group_no TEXT, goods_no TEXT)");
        db.execSQL("CREATE TABLE goods_option (goods_no TEXT, st_code TEXT, option_no TEXT, code TEXT, name TEXT, price INTEGER)");
        db.execSQL("CREATE TABLE add_goods (goods_no TEXT, add_goods_no TEXT)");
        db.execSQL("CREATE TABLE cash (kind TEXT, store_id TEXT, available_balance TEXT, outstanding_balance TEXT)");
        db.execSQL("CREATE TABLE account (user_id TEXT, user_type TEXT)");
        db.execSQL("CREATE TABLE config (key TEXT, value TEXT)");
        db.execSQL("CREATE TABLE common_code (code_group TEXT, code TEXT, name TEXT, parent_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /** The rows of a query in table order, each made by row. */
    public <T> List<T> list(Function<Cursor, T> row, String sql, String... args) {
        List<T> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) list.add(row.apply(c));
        }
        return list;
    }

    /** The first row of a query, or null. */
    public <T> T first(Function<Cursor, T> row, String sql, String... args) {
        List<T> list = list(row, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    public static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    public static int number(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }
}
