/*
 * Callback that receives the changed content Uri and the observer's key.
 */
package com.velronix.providers;

import android.net.Uri;

public interface OnDatabaseUpdateListener {
    void onDatabaseUpdate(Uri modifiedUri, String contentKey);
}
