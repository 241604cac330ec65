package com.preference;

import android.app.Activity;

/**
 * Background work shown with a progress window over the screen that owns it.
 */
public abstract class AsyncTaskWithProgressWindow {

    /**
     * A screen that can own such work; the window is shown on its activity.
     */
    public interface AsyncTaskOwner {
        Activity getActivity();
    }
}
