/*
 * Reports connectivity through the application context, so callers need no context of their own.
 */
package com.velronix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velronix.StickerMarketApplication;

/**
 * Connectivity checks on the application context.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) StickerMarketApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that is still
        // connecting also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
