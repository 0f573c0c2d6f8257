/*
 * Holds the ST05_36 answer: a list of worker details, each with code, name, phone and join date
 * kept as strings.
 */
package com.callatra.entity.packet;

import java.io.Serializable;
import java.util.List;

/** ST05_36 answer: the worker's detail. */
public class ResWkDetail extends ResponseHeader {
    private List<WkDetail> wkDetailList;

    public List<WkDetail> getWkDetailList() {
        return wkDetailList;
    }

    /**
     * Serializable, so one detail can be passed in a Bundle between screens.
     */
    public static class WkDetail implements Serializable {
        private String wkCode;
        private String wkName;
        private String wkPhone;
        private String wkJoinDate;

        public String getWkCode() {
            return wkCode;
        }

        public String getWkName() {
            return wkName;
        }

        public String getWkPhone() {
            return wkPhone;
        }

        public String getWkJoinDate() {
            return wkJoinDate;
        }
    }
}
