package com.callatra.entity.packet;

import java.io.Serializable;
import java.util.List;

/**
 * ST05_28 answer: one goods, as ST05_08 registered it or ST05_09 last changed it.
 * Goods fields (all String): stGoodsNo, goodsName, barcode, category, manufacturer, taxFreeYn, stock,
 * shippableYn, shipType, price, dnPrice, saleDateS, saleDateE, saleTimeS, saleTimeE (store sale),
 * deliveryType, deliveryPrice, deliveryDnPrice, deliverySaleDateS, deliverySaleDateE, deliverySaleTimeS,
 * deliverySaleTimeE (delivery-app sale), description, status, limitDay, limitCnt, deliveryLimitDay, deliveryLimitCnt.
 */
public class ResGoodsDetail extends ResponseHeader {
    private List<Goods> goods;

    public List<Goods> getGoods() {
        return goods;
    }

    public static class Goods implements Serializable {
        /** goods number */
        private String stGoodsNo;
        private String goodsName;
        private String barcode;
        /** category name */
        private String category;
        private String manufacturer;
        /** Y/N */
        private String taxFreeYn;
        private String stock;
        /** Y/N */
        private String shippableYn;
        /** store shipping type name */
        private String shipType;
        /** store sale price */
        private String price;
        /** store discount price */
        private String dnPrice;
        /** store sale period, yyyyMMdd */
        private String saleDateS;
        private String saleDateE;
        /** store sale time, HHmm */
        private String saleTimeS;
        private String saleTimeE;
        /** delivery-app shipping type name */
        private String deliveryType;
        private String deliveryPrice;
        private String deliveryDnPrice;
        /** delivery-app sale period, yyyyMMdd */
        private String deliverySaleDateS;
        private String deliverySaleDateE;
        /** delivery-app sale time, HHmm */
        private String deliverySaleTimeS;
        private String deliverySaleTimeE;
        private String description;
        /** 0 on sale, 1 stopped, 2 suspended */
        private String status;
        /** store limit per day */
        private String limitDay;
        /** store limit per order */
        private String limitCnt;
        private String deliveryLimitDay;
        private String deliveryLimitCnt;

        public void setStGoodsNo(String stGoodsNo) {
            this.stGoodsNo = stGoodsNo;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getCategory() {
            return category;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getTaxFreeYn() {
            return taxFreeYn;
        }

        public String getStock() {
            return stock;
        }

        public String getShippableYn() {
            return shippableYn;
        }

        public String getShipType() {
            return shipType;
        }

        public String getPrice() {
            return price;
        }

        public String getDnPrice() {
            return dnPrice;
        }

        public String getSaleDateS() {
            return saleDateS;
        }

        public String getSaleDateE() {
            return saleDateE;
        }

        public String getSaleTimeS() {
            return saleTimeS;
        }

        public String getSaleTimeE() {
            return saleTimeE;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public String getDeliveryPrice() {
            return deliveryPrice;
        }

        public String getDeliveryDnPrice() {
            return deliveryDnPrice;
        }

        public String getDeliverySaleDateS() {
            return deliverySaleDateS;
        }

        public String getDeliverySaleDateE() {
            return deliverySaleDateE;
        }

        public String getDeliverySaleTimeS() {
            return deliverySaleTimeS;
        }

        public String getDeliverySaleTimeE() {
            return deliverySaleTimeE;
        }

        public String getDescription() {
            return description;
        }

        public String getStatus() {
            return status;
        }

        public String getLimitDay() {
            return limitDay;
        }

        public String getLimitCnt() {
            return limitCnt;
        }

        public String getDeliveryLimitDay() {
            return deliveryLimitDay;
        }

        public String getDeliveryLimitCnt() {
            return deliveryLimitCnt;
        }
    }
}
