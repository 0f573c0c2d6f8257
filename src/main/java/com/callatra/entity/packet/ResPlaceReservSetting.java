package com.callatra.entity.packet;

import java.io.Serializable;
import java.util.List;

/** ST05_26 answer: the visit reservation setting. */
public class ResPlaceReservSetting extends ResponseHeader {
    private List<PlaceReservSetting> placeReservSetting;

    public List<PlaceReservSetting> getPlaceReservSetting() {
        return placeReservSetting;
    }

    public static class PlaceReservSetting implements Serializable {
        /** 7 chars of '1'/'0', one per day */
        private String preWorkDay;
        /** HHmmHHmm or empty */
        private String preWorkTime;
        /** "1" open, "0" closed */
        private String preWorkStatus;
        /** category codes, each followed by "," */
        private String preCategory;

        public String getPreWorkDay() {
            return preWorkDay;
        }

        public String getPreWorkTime() {
            return preWorkTime;
        }

        public String getPreWorkStatus() {
            return preWorkStatus;
        }

        public String getPreCategory() {
            return preCategory;
        }
    }
}
