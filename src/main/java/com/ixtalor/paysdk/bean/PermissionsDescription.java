/*
 * Immutable triple of an int check value, a title and a description, set once in the constructor
 * and read through getters.
 */
package com.ixtalor.paysdk.bean;

public class PermissionsDescription {

    private final int check;
    private final String title;
    private final String description;

    public PermissionsDescription(int check, String title, String description) {
        this.check = check;
        this.title = title;
        this.description = description;
    }

    public int getCheck() {
        return check;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

}
