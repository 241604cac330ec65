/*
 * Carries one boolean, inEditMode, fixed at construction and read back through isInEditMode.
 */
package com.velronix.events;

public class EditModeToggleEvent {
    private final boolean inEditMode;

    public EditModeToggleEvent(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    public boolean isInEditMode() {
        return inEditMode;
    }
}
