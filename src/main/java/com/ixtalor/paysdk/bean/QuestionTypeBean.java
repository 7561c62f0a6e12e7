/*
 * Holds one FAQ category's id, display name and icon address; QuestionTypeAdapter binds the name
 * and icon, and the id stays reachable through the adapter's getItem.
 */
package com.ixtalor.paysdk.bean;

import java.io.Serializable;

/**
 * A FAQ category of getQuestionType.
 */
public class QuestionTypeBean implements Serializable {

    private int id;
    private String name;
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
