/*
 * Holds one coupon's fields: amount, threshold, range and the time fields are strings kept exactly
 * as set, while status, stock, total and is_receive are ints. The accessors do no conversion or
 * checking, so a coupon that is only partly filled keeps null strings and zero ints for the fields
 * it lacks.
 */
package com.ixtalor.paysdk.bean;

/**
 * A claimable discount coupon of the preferential list.
 */
public class DiscountBean {

    private int id;
    private String name;
    /**
     * The amount is text, so any arithmetic or comparison with it needs parsing first.
     */
    private String amount;
    /** 使用门槛 */
    private String threshold;
    private String begintime;
    private String closetime;
    private String time_limit;
    private int status;
    /**
     * Stock and total are counts kept as ints, and a coupon whose counts are never set reads 0 for
     * both.
     */
    private int stock;
    private int total;
    private String range;
    private String endtime;
    /** 1 已领取 */
    private int is_receive;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public void setClosetime(String closetime) {
        this.closetime = closetime;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * Only 1 means claimed, so the default 0 of a coupon whose value is never set reads as
     * unclaimed.
     */
    public int getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }
}
