/*
 * Bundles a direction flag, an integer state and a slug string, all final; the state is read
 * through inState rather than a get-style accessor.
 */
package com.velronix.events;

public class ChangeGifLayoutEvent {
    private final boolean next;
    private final int state;
    private final String slug;

    public ChangeGifLayoutEvent(boolean next, int state, String slug) {
        this.next = next;
        this.state = state;
        this.slug = slug;
    }

    public boolean isNext() {
        return next;
    }

    public int inState() {
        return state;
    }

    public String getSlug() {
        return slug;
    }
}
