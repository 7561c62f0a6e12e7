/*
 * Holds one voucher as plain fields set one by one. Setters assign values unchanged, and selected
 * starts false until setSelected is called. The class is Serializable with no declared
 * serialVersionUID, so the runtime derives the version from the class shape, and adding or
 * removing a field changes it.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * A voucher of getPaySubList.
 */
public class VoucherBean implements Serializable {

    private String expire;
    /**
     * A double, so sums can show binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double money;
    private String name;
    private String desc;
    private String content;
    private int id;
    private boolean selected;

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
