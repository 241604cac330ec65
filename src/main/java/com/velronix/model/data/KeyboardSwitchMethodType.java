/*
 * Two ways of switching keyboard, swipe or switch key, each with a fixed string from getValue.
 */
package com.velronix.model.data;

public enum KeyboardSwitchMethodType {
    SWIPE("Swipe"),
    SWITCH_KEY("Switch key");
    private String mValue;

    KeyboardSwitchMethodType(String values) {
        this.mValue = values;
    }

    public String getValue() {
        return this.mValue;
    }

}
