/*
 * Holds one voucher as plain fields filled through direct-assignment setters. balance and
 * usebalance are strings, money and the times are ints, and selected starts false.
 */
package com.ixtalor.paysdk.bean.pay;

/**
 * A voucher (代金券) of getMyVoucher / getVouchersList.
 */
public class PcenterVoucherBean {

    private String balance;
    /**
     * An int, so the largest value it holds is 2147483647, unlike the long times of
     * PcenterCouponBean.
     */
    private int endtime;
    private String expire;
    private int game_id;
    /**
     * Named gamename here but game_name in PcenterCouponBean, so code that fills either class must
     * use that class's own spelling.
     */
    private String gamename;
    private int id;
    /**
     * Whole numbers only, so a fractional amount cannot be stored here, while balance keeps text
     * such as "9.50".
     */
    private int money;
    private String name;
    private boolean selected;
    private int starttime;
    private String usebalance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setEndtime(int endtime) {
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

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public String getUsebalance() {
        return usebalance;
    }

    public void setUsebalance(String usebalance) {
        this.usebalance = usebalance;
    }
}
