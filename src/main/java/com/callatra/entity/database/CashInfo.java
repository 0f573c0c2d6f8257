package com.callatra.entity.database;

import android.database.Cursor;

/** A row of the cash table: a store's balances of one kind. */
public class CashInfo {
    private final String availableBalance, outstandingBalance;

    public CashInfo(Cursor c) {
        availableBalance = DbHelper.text(c, "available_balance");
        outstandingBalance = DbHelper.text(c, "outstanding_balance");
    }

    public String getAvailableBalance() { return availableBalance; }
    public String getOutstandingBalance() { return outstandingBalance; }
}
