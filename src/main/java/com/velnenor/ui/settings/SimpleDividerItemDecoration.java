package com.velnenor.ui.settings;

import android.content.Context;

/**
 * The keyboard settings' name for the app's list divider; it draws the same line.
 */
public class SimpleDividerItemDecoration extends com.velronix.ui.layouts.SimpleDividerItemDecoration {

    public SimpleDividerItemDecoration(Context context) {
        super(context);
    }
}
