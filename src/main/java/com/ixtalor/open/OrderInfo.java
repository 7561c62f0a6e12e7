package com.ixtalor.open;

import java.io.Serializable;

/**
 * Purchase request filled by the game (CP order number, price, product name and description) and passed to
 * {@code XTApi.payment().goods(...)}; the SDK adds the game and channel data before starting the checkout.
 */
public class OrderInfo implements Serializable {

    /** 游戏方(CP)订单号 */
    private String cpNumber;
    /** 商品价格(元) */
    private double productPrice;
    /** 商品名称 */
    private String productName;
    /** 商品描述 */
    private String productDesc;
    /** 游戏名称 */
    private String gameName;
    /**
     * These three are filled in by the SDK before checkout, not by the game. They have setters but
     * no getters.
     */
    private String gameID;
    private String channelID;
    private String channelName;

    public String getCpNumber() {
        return cpNumber;
    }

    public void setCpNumber(String cpNumber) {
        this.cpNumber = cpNumber;
    }

    public double getProductPrice() {
        return productPrice;
    }

    /**
     * Price in yuan, not fen: 6 means six yuan. There is no range check here, so zero or negative
     * values pass through as set.
     */
    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
