package com.callatra.entity.database.dao;

import com.callatra.entity.database.CashInfo;
import com.callatra.entity.database.DbHelper;

/** The cash table. */
public class CashDao {
    private static final CashDao INSTANCE = new CashDao();

    public static CashDao getInstance() {
        return INSTANCE;
    }

    /** The store's balances of the kind, or null. */
    public CashInfo find(String kind, String storeId) {
        return DbHelper.getInstance().first(CashInfo::new, "SELECT * FROM cash WHERE kind = ? AND store_id = ?", kind, storeId);
    }
}
