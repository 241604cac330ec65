/*
 * Carries one final boolean, set at construction and read via isShow.
 */
package com.velronix.events;

public class ShowSomethingEvent {

    private final boolean mIsShow;

    public ShowSomethingEvent(boolean isShow) {
        mIsShow = isShow;
    }

    public boolean isShow() {
        return mIsShow;
    }
}
