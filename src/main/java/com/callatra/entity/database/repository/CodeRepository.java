package com.callatra.entity.database.repository;

import com.callatra.entity.database.CommonCode;
import com.callatra.entity.database.DbHelper;

import io.realm.i0;

/** The common_code table. */
public class CodeRepository {
    private static final CodeRepository INSTANCE = new CodeRepository();

    public static CodeRepository getInstance() {
        return INSTANCE;
    }

    /** The codes of the group, in table order. */
    public i0<CommonCode> getCodes(String group) {
        i0<CommonCode> codes = new i0<>();
        codes.addAll(DbHelper.getInstance().list(CommonCode::new, "SELECT * FROM common_code WHERE code_group = ?", group));
        return codes;
    }
}
