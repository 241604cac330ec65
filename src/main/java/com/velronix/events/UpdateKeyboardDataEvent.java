/*
 * Carries a KeyboardPageType that is fixed at construction, and a boolean that stays false unless
 * the two-argument constructor sets it.
 */
package com.velronix.events;

import com.velronix.model.data.KeyboardPageType;

public class UpdateKeyboardDataEvent {
    private final KeyboardPageType mType;
    private boolean mUpdateAllData;

    public UpdateKeyboardDataEvent(KeyboardPageType type) {
        mType = type;
    }

    public UpdateKeyboardDataEvent(KeyboardPageType type,boolean updateAllData) {
        mType = type;
        mUpdateAllData=updateAllData;
    }

    public KeyboardPageType getType() {
        return mType;
    }
}
