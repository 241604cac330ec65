/*
 * Carries a position, a set ID string and an integer id, all final, so each instance keeps the
 * values passed to its constructor.
 */
package com.velronix.events;

public class DeleteEmojiFaceItemEvent {
    private final int position;
    private final String setID;
    private final int id;

    public DeleteEmojiFaceItemEvent(int position, String setID, int id) {
        this.position = position;
        this.setID = setID;
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }

    public String getSetID() {
        return setID;
    }
}
