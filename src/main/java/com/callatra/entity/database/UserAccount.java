package com.callatra.entity.database;

import android.database.Cursor;

/** A row of the account table. */
public class UserAccount {
    private final String userType;

    public UserAccount(Cursor c) {
        userType = DbHelper.text(c, "user_type");
    }

    public String getUserType() { return userType; }
}
