package com.velronix.events;

import android.net.Uri;

/**
 * A GIF ready to be sent or saved: its media store Uri and its file path. downloadOnly marks a
 * GIF that is to be saved, not shared.
 */
public class ApplyGifEvent {
    private final Uri mUri;
    private final String mPath;
    private boolean mDownloadOnly;

    public ApplyGifEvent(Uri uri, String path) {
        mUri = uri;
        mPath = path;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isDownloadOnly() {
        return mDownloadOnly;
    }

    public void setDownloadOnly(boolean downloadOnly) {
        mDownloadOnly = downloadOnly;
    }
}
