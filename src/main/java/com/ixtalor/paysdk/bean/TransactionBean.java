/*
 * Carries one trade listing as plain fields. Each setter stores its argument unchanged, with no
 * checks or conversion, so strings stay null and id stays 0 until set. Money and time values are
 * kept as text, so whatever format the source sends is kept as is.
 */
package com.ixtalor.paysdk.bean;

/**
 * A trade listing of getTransactionBannerDetil.
 */
public class TransactionBean {

    private String game_name;
    private String icon;
    /**
     * A string, not a number, so no parsing or rounding happens here; a value such as "6.00" keeps
     * its trailing zeros.
     */
    private String price;
    /** 累积消费 */
    private String payamount;
    private String title;
    /**
     * Text as received; no date parsing or time zone is applied.
     */
    private String createtime;
    private String ordernumber;
    private String game_server;
    /** 简述 */
    private String features;
    private int id;

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getGame_server() {
        return game_server;
    }

    public void setGame_server(String game_server) {
        this.game_server = game_server;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
