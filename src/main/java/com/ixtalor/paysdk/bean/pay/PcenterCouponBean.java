/*
 * Holds one coupon as plain fields filled through setters, each a direct assignment with no
 * checks. Amounts and fees are strings, so their format is kept as received. The start and end
 * times are longs, and the ids and status are ints that default to 0.
 */
package com.ixtalor.paysdk.bean.pay;

/**
 * A coupon (优惠券) of getMyCoupon / getCouponList.
 */
public class PcenterCouponBean {

    private String amount;
    private String condition;
    /**
     * A separate int from id; the two are set independently and nothing here links them.
     */
    private int coupon_id;
    private String desc;
    /**
     * A long, so values above 2147483647 fit, unlike the int times of PcenterVoucherBean.
     */
    private long endtime;
    private String expire;
    private int game_id;
    private String game_name;
    private int id;
    private String money;
    private String name;
    private String range;
    private String reasons;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected;
    /**
     * Text, so a value like "100" is never compared numerically in this class.
     */
    private String startfee;
    private long starttime;
    /**
     * An int code kept as given; it is 0 when never set.
     */
    private int status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setReasons(String reasons) {
        this.reasons = reasons;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getStartfee() {
        return startfee;
    }

    public void setStartfee(String startfee) {
        this.startfee = startfee;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
