/*
 * Holds one FAQ entry. Every field has a getter and setter that assign or return it unchanged, so
 * id defaults to 0 and the strings to null.
 */
package com.ixtalor.paysdk.bean.pay;

/**
 * A FAQ entry of getQuestion.
 */
public class QuestionBean {

    private int id;
    private String title;
    /**
     * Text as received; no date parsing is done.
     */
    private String createtime;
    /** 详情页地址 */
    private String content;
    /**
     * Stored and returned unchanged; nothing here derives it from content.
     */
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
