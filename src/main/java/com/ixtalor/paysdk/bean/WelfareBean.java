/*
 * Holds one welfare entry as plain fields. Setters assign values unchanged; id defaults to 0 and
 * the strings to null.
 */
package com.ixtalor.paysdk.bean;

/**
 * A welfare entry of getWelfare.
 */
public class WelfareBean {

    private int id;
    private String title;
    /**
     * Stored as the given string; no URL check or loading happens here.
     */
    private String image;
    private String createtime;
    private String updatetime;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
