/*
 * Holds an image URL string, set once at construction and never changed.
 */
package com.velronix.events;

public class ApplyImageEvent {
    private final String imageUrl;

    public ApplyImageEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
