/*
 * Adds download lifecycle hooks to CallbackAdapter: download start, unzip start, and integer
 * progress updates.
 */
package com.velronix.services;

import com.velronix.model.network.CallbackAdapter;

public abstract class ServiceCallbackAdapter<T> extends CallbackAdapter<T> {
    public abstract void onStartUnzip();

    public abstract void onStartDownload();

    public abstract void onProgressUpdate(int value);
}
