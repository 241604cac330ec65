/*
 * Carries the mStickeriItem string, a boxed long-press flag that may be null, and an optional full
 * source string.
 */
package com.velronix.events;

public class ShowStickerPreviewEvent {
    private final String mStickeriItem;
    private final Boolean mIsLongPressed;
    private String fullSource;

    /**
     * The gifSource argument is what gets stored as fullSource.
     */
    public ShowStickerPreviewEvent(String stickeriItem,String gifSource, Boolean isLongPressed) {
        mStickeriItem = stickeriItem;
        this.fullSource = gifSource;
        mIsLongPressed = isLongPressed;
    }

    /**
     * Leaves fullSource unset, so getFullSource returns null for instances built here.
     */
    public ShowStickerPreviewEvent(String stickeriItem, Boolean isLongPressed) {
        mStickeriItem = stickeriItem;
        mIsLongPressed = isLongPressed;
    }

    public String getStickeriItem() {
        return mStickeriItem;
    }

    public Boolean getLongPressed() {
        return mIsLongPressed;
    }

    public String getFullSource() {
        return fullSource;
    }

}
