/*
 * Carries a single position, final and set only by the constructor.
 */
package com.velronix.events;

public class DeleteEmojiFaceSetEvent {

    private final int mPosition;

    public DeleteEmojiFaceSetEvent(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
