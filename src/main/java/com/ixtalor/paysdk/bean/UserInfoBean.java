/*
 * Holds the fields of one account as plain values. Every field has a getter and setter pair that
 * assigns or returns it unchanged, with no validation. Strings default to null and the three ints
 * to 0 until set.
 */
package com.ixtalor.paysdk.bean;

/**
 * The logged-in account, held by {@link com.ixtalor.paysdk.bean.model.LoginUserModel}.
 */
public class UserInfoBean {

    /**
     * Returned as the same reference that was set, so an empty or null token reaches callers
     * unchanged.
     */
    private String token;
    private String username;
    private String mobile;
    private String nickname;
    /** 头像地址 */
    private String portrait;
    private String email;
    private int score;
    /**
     * A plain int; this class does no unit conversion or expiry check.
     */
    private int expires_in;
    /**
     * An int code kept as given; its values are not interpreted here.
     */
    private int realNameStatus;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }
}
