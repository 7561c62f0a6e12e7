/*
 * Describes one payment option: its code, display name, type, icon, amount and several selection
 * and password flags, held as mutable fields with getters and setters. It is Serializable, so it
 * can be passed in an Intent or Bundle. Flag-like and count-like values are Strings, so callers
 * compare or parse them themselves.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class PayTypeBean implements Serializable {

    private String pay_code;

    private String pay_code_name;

    private String pay_type;

    /**
     * Kept as a String like the other flags; this class does not fix its allowed values.
     */
    private String must_pwd;

    /**
     * Defaults to 0 when not set.
     */
    private int total;
    private String has_choose;
    private String icon;
    /**
     * A count kept as a String, so it must be parsed before any arithmetic.
     */
    private String max_choose_num;

    //是否选中指示标
    private String strSelect;

    //充值金额
    private String pay_amount;

    /**
     * Starts true, so an option stays enabled unless a caller sets it to false.
     */
    private boolean enabled = true;

    //是否是二次密码支付
    private String secondaryPwd;

    public String getPay_code() {
        return pay_code;
    }

    public void setPay_code(String pay_code) {
        this.pay_code = pay_code;
    }

    public String getPay_code_name() {
        return pay_code_name;
    }

    public void setPay_code_name(String pay_code_name) {
        this.pay_code_name = pay_code_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getMust_pwd() {
        return must_pwd;
    }

    public void setMust_pwd(String must_pwd) {
        this.must_pwd = must_pwd;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getHas_choose() {
        return has_choose;
    }

    public void setHas_choose(String has_choose) {
        this.has_choose = has_choose;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMax_choose_num() {
        return max_choose_num;
    }

    public void setMax_choose_num(String max_choose_num) {
        this.max_choose_num = max_choose_num;
    }

    public String getStrSelect() {
        return strSelect;
    }

    public void setStrSelect(String strSelect) {
        this.strSelect = strSelect;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSecondaryPwd() {
        return secondaryPwd;
    }

    public void setSecondaryPwd(String secondaryPwd) {
        this.secondaryPwd = secondaryPwd;
    }
}
