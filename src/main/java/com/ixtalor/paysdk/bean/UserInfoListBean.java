/*
 * Pairs a username with a password as two strings. Both setters store the value unchanged, so the
 * password is held exactly as passed, with no hashing or encoding here.
 */
package com.ixtalor.paysdk.bean;

/**
 * A saved login record (username and password).
 */
public class UserInfoListBean {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
