/*
 * Pairs a text string with a KeyboardPageType; both are final, so each instance keeps the values
 * it was built with.
 */
package com.velronix.events;

import com.velronix.model.data.KeyboardPageType;

public class ApplyTextEvent {
    private final String text;
    private final KeyboardPageType mType;

    public ApplyTextEvent(String text, KeyboardPageType type) {
        this.text = text;
        mType = type;
    }

    public String getText() {
        return text;
    }

    public KeyboardPageType getType() {
        return mType;
    }
}
