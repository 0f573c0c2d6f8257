/*
 * Holds the ST08_22 answer as a list that pairs a worker code with the path of one ID card image.
 */
package com.callatra.entity.packet;

import java.io.Serializable;
import java.util.List;

/** ST08_22 answer: the worker's ID card images. */
public class ResWkImageCard extends ResponseHeader {
    private List<WkImageCard> wkImageCardList;

    public List<WkImageCard> getWkImageCardList() {
        return wkImageCardList;
    }

    public static class WkImageCard implements Serializable {
        private String wkCode;
        private String imagePath;

        public String getWkCode() {
            return wkCode;
        }

        /**
         * The path as the server sent it; no image is loaded here.
         */
        public String getImagePath() {
            return imagePath;
        }
    }
}
