/*
 * Pairs an ID string with a pager position; both fields are final and set only in the constructor.
 */
package com.velronix.events;

public class DeleteGifEvent {

    private final String ID;
    private final int pagerPosition;

    public DeleteGifEvent(String ID, int pagerPosition) {
        this.ID = ID;
        this.pagerPosition = pagerPosition;
    }

    public String getID() {
        return ID;
    }

    public int getPagerPosition() {
        return pagerPosition;
    }
}
