/*
 * Immutable pair of an image resource id and a title, set once in the constructor and only read
 * afterwards.
 */
package com.selnenia.cyberia.data.model;

/**
 * One row of the navigation drawer: a drawable resource id and a title.
 */
public class DrawerItem {
    private int imageID;
    private String title;

    public DrawerItem(int imageID, String title) {
        this.imageID = imageID;
        this.title = title;
    }

    public int getImageID() {
        return imageID;
    }

    public String getTitle() {
        return title;
    }
}
