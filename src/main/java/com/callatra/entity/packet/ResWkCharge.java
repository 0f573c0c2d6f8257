/*
 * Holds worker charge rows. The outer class adds no fields to the common header, and the nested
 * Charge keeps each value as a received string.
 */
package com.callatra.entity.packet;

import java.io.Serializable;

/** Worker charge packet; only its Charge row is used by the app. */
public class ResWkCharge extends ResponseHeader {

    /**
     * Serializable, so a Charge can be carried in a Bundle or Intent extra.
     */
    public static class Charge implements Serializable {
        private String wkChargeNo;
        private String wkCode;
        private String chargeTypeCd;
        /**
         * The amount arrives as a string and must be converted before any arithmetic.
         */
        private String chargePrice;
        /** yyyyMMdd */
        private String chargePeriodS;
        /** yyyyMMdd */
        private String chargePeriodE;

        public String getWkChargeNo() {
            return wkChargeNo;
        }

        public String getWkCode() {
            return wkCode;
        }

        public String getChargeTypeCd() {
            return chargeTypeCd;
        }

        public String getChargePrice() {
            return chargePrice;
        }

        public String getChargePeriodS() {
            return chargePeriodS;
        }

        public String getChargePeriodE() {
            return chargePeriodE;
        }
    }
}
