/*
 * Holds one wallet record as plain fields. Each setter assigns its argument unchanged, so the ints
 * stay 0 and the strings null until set.
 */
package com.ixtalor.paysdk.bean;

/**
 * A wallet record of getParkingList.
 */
public class WalletDetailsBean {

    private int id;
    /**
     * Kept as text, so this class does no parsing, rounding or sign handling.
     */
    private String amount;
    private int user_id;
    private String type;
    /**
     * Set separately from transaction_money_records_id; nothing here keeps the two consistent.
     */
    private String transaction_money_records_type;
    private int transaction_money_records_id;
    /**
     * A string as received; no date parsing or time zone is applied.
     */
    private String createtime;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTransaction_money_records_type(String transaction_money_records_type) {
        this.transaction_money_records_type = transaction_money_records_type;
    }

    public void setTransaction_money_records_id(int transaction_money_records_id) {
        this.transaction_money_records_id = transaction_money_records_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
