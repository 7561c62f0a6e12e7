/*
 * Carries one feedback entry and the support reply to it, with public fields that also have
 * getters and setters. It implements Serializable, so it can go into an Intent extra or Bundle as
 * it is, and all four values, times included, stay as unparsed Strings.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

public class FeedBackDetBean implements Serializable {

    /**
     * 反馈信息参数
     */
    public String message;

    /**
     * 投诉时间
     */
    public String createtime;

    /**
     * 客服回复信息
     */
    public String replymessage;

    /**
     * 回复时间
     */
    public String replycreatetime;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getReplymessage() {
        return replymessage;
    }

    public void setReplymessage(String replymessage) {
        this.replymessage = replymessage;
    }

    public String getReplycreatetime() {
        return replycreatetime;
    }

    public void setReplycreatetime(String replycreatetime) {
        this.replycreatetime = replycreatetime;
    }

    /**
     * Unset fields print as null.
     */
    @Override
    public String toString() {
        return "FeedBackDetBean{" +
                "message='" + message + '\'' +
                ", createtime='" + createtime + '\'' +
                ", replymessage='" + replymessage + '\'' +
                ", replycreatetime='" + replycreatetime + '\'' +
                '}';
    }
}
