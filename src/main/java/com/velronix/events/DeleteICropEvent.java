/*
 * Carries a position, an ID string and the mLastCropMe flag, all assigned only in the constructor,
 * so none of the three changes after construction.
 */
package com.velronix.events;

public class DeleteICropEvent {

    private final int position;
    private final String ID;
    private boolean mLastCropMe;

    public DeleteICropEvent(int position, String ID, boolean LastCropMe) {
        this.position = position;
        this.ID = ID;
        mLastCropMe = LastCropMe;
    }

    public boolean isLastCropMe() {
        return mLastCropMe;
    }

    public int getPosition() {
        return position;
    }

    public String getID() {
        return ID;
    }

}
