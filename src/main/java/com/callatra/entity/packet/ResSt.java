/*
 * Carries the ST05_04 answer's store list as StoreInfo objects, beside the common header fields.
 */
package com.callatra.entity.packet;

import com.callatra.model.store.StoreInfo;

import java.util.List;

/** ST05_04 answer: the user's stores. */
public class ResSt extends ResponseHeader {
    private List<StoreInfo> stList;

    public List<StoreInfo> getStList() {
        return stList;
    }
}
