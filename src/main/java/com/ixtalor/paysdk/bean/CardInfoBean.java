/*
 * Holds a user's real-name verification record: name, ID number, expiry, pi value, report flag and
 * verification status. Each value has a plain getter and setter, with no checks on what is stored.
 */
package com.ixtalor.paysdk.bean;

public class CardInfoBean {


    private String realname;
    private String idcard;
    /**
     * Starts at 0 until set; no unit is fixed here.
     */
    private int expires_in;
    private String pi;
    /**
     * Starts at 1, so a new bean counts as already reported unless it is set to 0.
     */
    private int isReport = 1; //0 没有上报 1 已上报 默认

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public int getIsReport() {
        return isReport;
    }

    public void setIsReport(int isReport) {
        this.isReport = isReport;
    }

    /**
     * 0、还未进行实名认证; 1、实名认证中; 2、已实名认证
     * 如果status==1或者status==2，可以直接进行游戏，否则弹出实名认证弹框让用户进行实名认证
     */
    private int idcard_status;

    /**
     * Returns 0, the not-yet-verified state, when the status was never set.
     */
    public int getIdCardStatus() {
        return idcard_status;
    }

    public void setIdCardStatus(int status) {
        this.idcard_status = status;
    }

    @Override
    public String toString() {
        return "CardInfoBean{" +
                "realname='" + realname + '\'' +
                ", idcard='" + idcard + '\'' +
                ", expires_in=" + expires_in +
                ", pi='" + pi + '\'' +
                ", isReport=" + isReport +
                '}';
    }
}
