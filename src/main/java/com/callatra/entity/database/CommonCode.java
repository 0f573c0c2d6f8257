package com.callatra.entity.database;

import android.database.Cursor;

/** A row of the common_code table: a code of a code group, under an optional parent code. */
public class CommonCode {
    private final String code, name, parentCode;

    public CommonCode(Cursor c) {
        code = DbHelper.text(c, "code");
        name = DbHelper.text(c, "name");
        parentCode = DbHelper.text(c, "parent_code");
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public String getParentCode() { return parentCode; }
}
