/*
 * Holds a notice's detail: id, title, description, type and creation time, plus content, which is
 * the detail page address. PcenterActiveDetBean inherits every field, so activity details have the
 * same shape. Unlike PcenterNoticeBean, it is not Serializable and has no read flag.
 */
package com.ixtalor.paysdk.bean;

/**
 * Notice detail of getMessageDet.
 */
public class PcenterNoticeDetBean {

    private int id;
    private String title;
    private String description;
    /** 详情页地址 */
    private String content;
    private int type;
    private String createtime;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
