/*
 * Holds one sub-account with its game and user ids, uid, nickname, creation time, and default and
 * usable flags, plus is_selected, a flag used only on the client. Being Serializable lets the
 * whole entry, including is_selected, be serialized as one object.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * A sub-account (小号) of loginLayer / getSubList.
 */
public class SubAccountBean implements Serializable {

    private int game_id;
    private String nickname;
    /**
     * Three identifiers coexist here: the numeric id and user_id and the string uid; nothing in
     * this class links them.
     */
    private int id;
    private int user_id;
    private String uid;
    private String createtime;
    /** 1 默认小号 */
    private int is_default;
    /** 0 不可用 */
    private int status;
    /** 列表中是否选中(仅客户端) */
    private boolean is_selected;

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    /**
     * This setter changes only this entry, so a list that marks one row as chosen must clear the
     * flag on the other rows itself.
     */
    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
