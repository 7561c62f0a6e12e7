/*
 * Holds the logged-in sub-account's nickname, uid, status code, play token and real-name fields
 * behind plain getters and setters. The fields line up with those of com.ixtalor.open.AuthResult,
 * where user_play_token appears as token and realname and idcard as realName and idCard.
 */
package com.ixtalor.paysdk.bean;

/**
 * The logged-in sub-account (小号), held by {@link com.ixtalor.paysdk.bean.model.LoginSubUserModel}.
 */
public class LoginUser {

    private String nickname;
    private String uid;
    /**
     * The status code is an int with no range check, and it reads 0 until a setter supplies it.
     */
    private int code;
    private String user_play_token;
    private String realname;
    private String idcard;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUser_play_token() {
        return user_play_token;
    }

    public void setUser_play_token(String user_play_token) {
        this.user_play_token = user_play_token;
    }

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
}
