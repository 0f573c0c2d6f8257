/*
 * Exposes seven string fields through getters only. There are no setters, so each field stays null
 * unless written directly, for example by Gson, which sets fields from JSON keys of the same name.
 */
package com.callatra.model.store;

import java.io.Serializable;

/** One store row of the ST05_04 answer. */
public class StoreInfo implements Serializable {
    private String storeId;
    private String storeName;
    private String thumbPath;
    private String memo;
    private String cybankAccount;
    private String cybankLabel;
    private String introPath;

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getMemo() {
        return memo;
    }

    public String getCybankAccount() {
        return cybankAccount;
    }

    public String getCybankLabel() {
        return cybankLabel;
    }

    public String getIntroPath() {
        return introPath;
    }
}
