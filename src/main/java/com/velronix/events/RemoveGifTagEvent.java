/*
 * Carries a GifUploadTagItem with its position, a size and two flags, isRemoved and isEdited, all
 * set only by the constructor.
 */
package com.velronix.events;

import com.velronix.model.network.data.gif.GifUploadTagItem;

public class RemoveGifTagEvent {
    private final GifUploadTagItem mGifUploadTagItem;
    private int mSize;
    private boolean isRemoved;
    private boolean isEdited;
    private int position;

    /**
     * Note the argument order: position comes before size, then isRemoved, then isEdited; swapping
     * the two ints compiles silently because both are int.
     */
    public RemoveGifTagEvent(GifUploadTagItem gifUploadTagItem, int position, int size, boolean isRemoved, boolean isEdited) {
        mGifUploadTagItem = gifUploadTagItem;
        mSize = size;
        this.isRemoved = isRemoved;
        this.isEdited = isEdited;
        this.position = position;
    }

    public GifUploadTagItem getGifUploadTagItem() {
        return mGifUploadTagItem;
    }

    public int getSize() {
        return mSize;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public int getPosition() {
        return position;
    }
}
