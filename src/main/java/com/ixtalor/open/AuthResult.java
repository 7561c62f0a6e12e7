/*
 * Plain data holder for one login outcome: setters fill the status code, the sub-account uid, the
 * token and the real-name fields, and the getters read them back with no checks, so any text field
 * that is never set stays null.
 */
package com.ixtalor.open;

/**
 * Login result handed to the game through {@link XTApiCallbacks.OnAuthCallbacks#onAuthSuccess} and
 * {@link XTApiCallbacks.OnAuthenticationCallbacks#onCallback}.
 */
public class AuthResult {

    /** 1 登录成功, 0 游客, -1 失败 */
    private int code;
    /** 小号 uid */
    private String uid;
    private String nickname;
    /** 小号登录令牌 (user_play_token) */
    private String token;
    private String idCard;
    private String realName;

    public int getCode() {
        return code;
    }

    /**
     * Any int is accepted, but only 1, 0 and -1 carry a meaning, and a result whose code is never
     * set reads 0, the guest value.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
