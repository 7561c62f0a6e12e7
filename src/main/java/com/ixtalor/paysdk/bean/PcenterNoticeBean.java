/*
 * Holds one notice row with its id, title, summary description, numeric type, read flag and
 * creation time as a string. PcenterActiveBean inherits all of these, so notice and activity rows
 * share the same fields. Being Serializable lets a row be written or passed as a whole.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * A notice (公告) row of getMessageList.
 */
public class PcenterNoticeBean implements Serializable {

    private int id;
    private String title;
    private String description;
    private int type;
    private int is_read;
    private String createtime;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
