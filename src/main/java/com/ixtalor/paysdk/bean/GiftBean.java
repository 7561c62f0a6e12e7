/*
 * Holds one gift package's data: game name and icon, remaining count, claim status, usage text,
 * validity window and activation key. Times are stored as strings and counts as ints, with no
 * conversion or checks in the accessors.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * A gift (礼包) of getGiftList / getMyGiftList.
 */
public class GiftBean implements Serializable {

    private String name;
    private int game_id;
    private String game_name;
    private String game_icon;
    /** 剩余数量 */
    private int num;
    /**
     * Id of the gift itself, separate from game_id, which identifies the game.
     */
    private int id;
    /** 1 已领取, 0 未领取 */
    private int gift_status;
    private String instructions;
    private String content;
    /**
     * The start and end of validity are strings, so comparing them with the current time needs
     * parsing first.
     */
    private String starttime;
    private String endtime;
    /** 激活码 */
    private String key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGift_status() {
        return gift_status;
    }

    /**
     * Only 1 and 0 are described, so a gift whose status is never set reads 0, not claimed.
     */
    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
