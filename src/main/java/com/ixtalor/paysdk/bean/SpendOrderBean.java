/*
 * Holds one order: order number, game name, ordered and paid amounts as strings, a numeric status,
 * creation time, nickname, and a list of goods entries of the nested OrderGoodsBean type. The
 * nested class is static, so a goods entry can be created without an enclosing order instance.
 */
package com.ixtalor.paysdk.bean;

import java.util.List;

/**
 * An order of getSpendOrder.
 */
public class SpendOrderBean {

    private String ordernumber;
    private String game_name;
    /**
     * The ordered and paid amounts are separate strings, so the amount ordered and the amount paid
     * can differ, and neither is parsed here.
     */
    private String orderamount;
    /** 0 待支付, 1 交易成功, 2 交易失败, 4 交易关闭 */
    private int status;
    private String createtime;
    private String payamount;
    private String nickname;
    /**
     * The goods list reference is stored as given and stays null until setOrder_goods runs, so
     * readers of getOrder_goods must handle null.
     */
    private List<OrderGoodsBean> order_goods;

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getOrderamount() {
        return orderamount;
    }

    public void setOrderamount(String orderamount) {
        this.orderamount = orderamount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setPayamount(String payamount) {
        this.payamount = payamount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(List<OrderGoodsBean> order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * A goods entry of an order.
     */
    public static class OrderGoodsBean {

        private String name;
        private String details;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDetails(String details) {
            this.details = details;
        }
    }
}
