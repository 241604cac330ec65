/*
 * Carries the position of a clicked adapter item, fixed at construction because the field is
 * final.
 */
package com.velronix.events;

public class AdapterClickedItemEvent {
    private final int clickedItemPosition;

    public AdapterClickedItemEvent(int clickedItemPosition) {
        this.clickedItemPosition = clickedItemPosition;
    }

    public int getPosition() {
        return clickedItemPosition;
    }
}
