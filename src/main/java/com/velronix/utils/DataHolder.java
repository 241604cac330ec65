/*
 * Process-wide holder for one flag that tells whether messenger reply mode is on.
 */
package com.velronix.utils;

public class DataHolder {
    private static DataHolder sInstance;
    private boolean inMessengerReplyMode;

    private DataHolder() {
        // prevent others from creating one.
    }

    /**
     * The instance is created on the first call, and the same one is returned on every call after
     * that.
     */
    public static DataHolder getInstance() {
        if (sInstance == null) {
            sInstance = new DataHolder();
        }

        return sInstance;
    }

    public boolean isInMessengerReplyMode() {
        return inMessengerReplyMode;
    }

    public void setInMessengerReplyMode(boolean inMessengerReplyMode) {
        this.inMessengerReplyMode = inMessengerReplyMode;
    }
}
