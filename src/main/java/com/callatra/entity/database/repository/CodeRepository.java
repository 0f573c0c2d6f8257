/*
 * Loads the codes of one group from common_code through DbHelper. It returns them in a
 * RealmResults collection filled by copying the list that DbHelper builds.
 */
package com.callatra.entity.database.repository;

import com.callatra.entity.database.CommonCode;
import com.callatra.entity.database.DbHelper;

import io.realm.RealmResults;

/** The common_code table. */
public class CodeRepository {
    private static final CodeRepository INSTANCE = new CodeRepository();

    public static CodeRepository getInstance() {
        return INSTANCE;
    }

    /** The codes of the group, in table order. */
    public RealmResults<CommonCode> getCodes(String group) {
        // A new collection is made and filled with addAll on each call, so two calls never share
        // one result object.
        RealmResults<CommonCode> codes = new RealmResults<>();
        codes.addAll(DbHelper.getInstance().list(CommonCode::new, "SELECT * FROM common_code WHERE code_group = ?", group));
        return codes;
    }
}
