/*
 * Holds the ST05_24 answer as a list of time reservation events. Each event keeps its fields as
 * the strings received.
 */
package com.callatra.entity.packet;

import java.io.Serializable;
import java.util.ArrayList;

/** ST05_24 answer: the time reservations. */
public class ResPlaceReservEvent extends ResponseHeader {
    /**
     * Stays null when the answer sets no list, so callers must check before iterating.
     */
    private ArrayList<PlaceReservEvent> placeReservEvent;

    public ArrayList<PlaceReservEvent> getPlaceReservEvent() {
        return placeReservEvent;
    }

    public static class PlaceReservEvent implements Serializable {
        private String stPreNo;
        /** HHmmHHmm */
        private String preTime;
        /** "1" amount, otherwise percent */
        private String disType;
        /**
         * The discount value, read as an amount or as a percent according to disType.
         */
        private String disPrice;
        private String limitCnt;

        public String getStPreNo() {
            return stPreNo;
        }

        public String getPreTime() {
            return preTime;
        }

        public String getDisType() {
            return disType;
        }

        public String getDisPrice() {
            return disPrice;
        }

        public String getLimitCnt() {
            return limitCnt;
        }
    }
}
