package com.ixtalor.paysdk.bean;

/**
 * A customer-service contact entry (QQ, WeChat or their icons) of basicConfig.
 */
public class CustomerMethodBean {

    private String name;
    private String title;
    /**
     * Only title and value have getters. name and type are stored but cannot be read from outside.
     */
    private String type;
    /** QQ 号、微信号或图标地址 */
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
