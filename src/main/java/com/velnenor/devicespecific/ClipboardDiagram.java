package com.velnenor.devicespecific;

import android.content.Context;

/**
 * What a Clipboard implementation is built from: the context whose clipboard service it uses.
 */
public class ClipboardDiagram {
    private final Context mContext;

    public ClipboardDiagram(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
