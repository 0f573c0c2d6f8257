/*
 * Looks up one account row by user id through the shared DbHelper and maps it to a UserAccount.
 * Callers reach it through the eagerly created static instance.
 */
package com.callatra.entity.database.dao;

import com.callatra.entity.database.DbHelper;
import com.callatra.entity.database.UserAccount;

/** The account table. */
public class AccountDatabase {
    private static final AccountDatabase INSTANCE = new AccountDatabase();

    public static AccountDatabase getInstance() {
        return INSTANCE;
    }

    /** The user's account, or null. */
    public UserAccount findByUserId(String userId) {
        return DbHelper.getInstance().first(UserAccount::new, "SELECT * FROM account WHERE user_id = ?", userId);
    }
}
