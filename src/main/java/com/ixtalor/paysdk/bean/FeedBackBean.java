/*
 * Holds one feedback entry: FeedBackAdapter shows message and createtime, colours the message by
 * is_read, and labels the row from status, where only 0 counts as unanswered.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * A feedback row of getFeedBack (the detail is {@link FeedBackDetBean}).
 */
public class FeedBackBean implements Serializable {

    private int id;
    private String message;
    /** 0 未回复 */
    private int status;
    private String createtime;
    /**
     * 1 marks a read entry; any other value, including the default 0, is drawn as unread.
     */
    private int is_read;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
