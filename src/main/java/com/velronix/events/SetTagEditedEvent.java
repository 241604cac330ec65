/*
 * Carries an edited flag, the old tag string and a position, all set only by the constructor and
 * read back through plain accessors.
 */
package com.velronix.events;

public class SetTagEditedEvent {
    private boolean isEdited;
    private String mOldTag;
    private int position;

    public SetTagEditedEvent(boolean isEdited, String oldTag, int position) {
        this.isEdited=isEdited;
        mOldTag = oldTag;
        this.position=position;
    }

    public boolean isEdited(){
        return isEdited;
    }

    public String getOldTag(){
        return mOldTag;
    }

    public int getPosition() {
        return position;
    }
}
