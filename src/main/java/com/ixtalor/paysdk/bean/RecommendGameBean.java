/*
 * Holds one recommended game's display data: id, name, features, icon, introduction, file size,
 * background and download address. Every field except id is a plain string, including the file
 * size, so sorting or comparing sizes needs parsing first.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * A recommended game of gameList.
 */
public class RecommendGameBean implements Serializable {

    /**
     * Numeric game id, the only field that is not a string.
     */
    private int id;
    private String name;
    private String features;
    private String icon;
    private String introduction;
    private String filesize;
    private String background;
    /** 下载地址 */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The download address is stored as given, with no check that it is a well-formed URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
