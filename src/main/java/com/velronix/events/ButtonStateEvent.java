/*
 * Carries one boolean flag, isAllItemsDeselcted, fixed at construction and read through the
 * matching accessor.
 */
package com.velronix.events;

public class ButtonStateEvent {
    private final boolean isAllItemsDeselcted;

    public ButtonStateEvent(boolean isAllItemsDeselcted) {
        this.isAllItemsDeselcted = isAllItemsDeselcted;
    }

    public boolean isAllItemsDeselcted() {
        return isAllItemsDeselcted;
    }
}
