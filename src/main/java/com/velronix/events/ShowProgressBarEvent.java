/*
 * Holds one flag, mIsShowProgress, set by the constructor and read with isShowProgress.
 */
package com.velronix.events;

public class ShowProgressBarEvent {
    private boolean mIsShowProgress;

    public ShowProgressBarEvent(boolean isShowProgress) {
        this.mIsShowProgress = isShowProgress;

    }

    public boolean isShowProgress() {
        return mIsShowProgress;
    }
}
