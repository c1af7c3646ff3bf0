/*
 * Holds the title, body and image of a push, none of them checked for null. It is Serializable, so
 * it can travel in intent extras and bundles.
 */
package com.lib.apps2you.push_notification.response;

import java.io.Serializable;

/**
 * The visible part of a push: title, body and an optional image URL.
 */
public class Notification implements Serializable {
    private String title;
    private String body;
    private String image;

    public Notification(String title, String body, String image) {
        this.title = title;
        this.body = body;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getImage() {
        return image;
    }
}
