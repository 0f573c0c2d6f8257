/*
 * Holds one ordered goods as a Serializable value. Its name and base price are fixed at
 * construction, and four parallel code/name/price slots for options 1 to 4 are filled through
 * setters. The total price and display name are stored as set; nothing here computes them from the
 * base and option prices. Extras are a list of OrderGoodsOption, each with its own code, name and
 * price and a count kept as a string.
 */
package com.callatra.model.order;

import java.io.Serializable;
import java.util.List;

/** A goods as ordered: base price, the chosen options 1-4 and the chosen extras with their counts. */
public class OrderGoods implements Serializable {
    private final String name;
    private final int basePrice;
    /**
     * Sequence kept as a string, "0" until setSeq is called.
     */
    private String seq = "0";
    private String orderNo;
    /**
     * The n-th code, name and price fields together describe option n; an option price left unset
     * reads as 0.
     */
    private String option1Code, option2Code, option3Code, option4Code;
    private String option1Name, option2Name, option3Name, option4Name;
    private int option1Price, option2Price, option3Price, option4Price;
    /**
     * Stored exactly as passed to setTotalPrice; nothing in this class sums basePrice and the
     * option prices into it.
     */
    private int totalPrice;
    private String displayName;
    /**
     * Null until setExtraProducts is called; the setter keeps the list it is given, so later
     * changes to that list show here.
     */
    private List<OrderGoodsOption> extraProducts;

    public OrderGoods(String name, int basePrice) {
        this.name = name;
        this.basePrice = basePrice;
    }

    public String getName() { return name; }
    public int getBasePrice() { return basePrice; }
    public String getSeq() { return seq; }
    public void setSeq(String seq) { this.seq = seq; }
    public String getOrderNo() { return orderNo; }
    public void setOption1Code(String code) { option1Code = code; }
    public void setOption2Code(String code) { option2Code = code; }
    public void setOption3Code(String code) { option3Code = code; }
    public void setOption4Code(String code) { option4Code = code; }
    public void setOption1Name(String name) { option1Name = name; }
    public void setOption2Name(String name) { option2Name = name; }
    public void setOption3Name(String name) { option3Name = name; }
    public void setOption4Name(String name) { option4Name = name; }
    public int getOption1Price() { return option1Price; }
    public int getOption2Price() { return option2Price; }
    public int getOption3Price() { return option3Price; }
    public int getOption4Price() { return option4Price; }
    public void setOption1Price(int price) { option1Price = price; }
    public void setOption2Price(int price) { option2Price = price; }
    public void setOption3Price(int price) { option3Price = price; }
    public void setOption4Price(int price) { option4Price = price; }
    public int getTotalPrice() { return totalPrice; }
    public void setTotalPrice(int totalPrice) { this.totalPrice = totalPrice; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    /**
     * Returns the stored list itself, which may be null.
     */
    public List<OrderGoodsOption> getExtraProducts() { return extraProducts; }
    public void setExtraProducts(List<OrderGoodsOption> extraProducts) { this.extraProducts = extraProducts; }

    /** An extra (add-on goods) of an ordered goods: code = its goods number, with a count. */
    public static class OrderGoodsOption implements Serializable {
        private final String code, name;
        private final int price;
        /**
         * A count kept as a string, "0" until setCount is called.
         */
        private String count = "0";
        private String orderNo;

        /**
         * code, name and price are fixed here; only count and orderNo change afterwards.
         */
        public OrderGoodsOption(String code, String name, int price) {
            this.code = code;
            this.name = name;
            this.price = price;
        }

        public String getCode() { return code; }
        public String getName() { return name; }
        public int getPrice() { return price; }
        public String getCount() { return count; }
        public void setCount(String count) { this.count = count; }
        public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    }
}
