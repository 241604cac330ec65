/*
 * Reports whether the mobile or Wi-Fi network is up, and shows a toast when one of them is known
 * to be disconnected.
 */
package com.velronix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

public class InternetConnectionHelper {
    /**
     * Types 0 and 1 are ConnectivityManager's mobile and Wi-Fi types, and connected or connecting
     * on either one counts as online. Otherwise the toast appears only when a state is
     * DISCONNECTED; any other state, or no network info, returns false with no message.
     */
    public final boolean isInternetOn(Context context) {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (stateOf(connec, 0) ==
                android.net.NetworkInfo.State.CONNECTED ||
                stateOf(connec, 0) ==
                        android.net.NetworkInfo.State.CONNECTING ||
                stateOf(connec, 1) ==
                        android.net.NetworkInfo.State.CONNECTING ||
                stateOf(connec, 1) ==
                        android.net.NetworkInfo.State.CONNECTED) {

            return true;
        } else if (stateOf(connec, 0) ==
                android.net.NetworkInfo.State.DISCONNECTED ||
                stateOf(connec, 1) ==
                        android.net.NetworkInfo.State.DISCONNECTED) {

            Toast.makeText
                    (
                            context,
                            " Not Connected ",
                            Toast.LENGTH_LONG
                    )
                    .show();
            return false;
        }
        return false;
    }

    /**
     * Returns null when the device has no network of that type, so the comparisons in isInternetOn
     * simply do not match.
     */
    private static android.net.NetworkInfo.State stateOf(ConnectivityManager connec, int type) {
        android.net.NetworkInfo info = connec.getNetworkInfo(type);
        return info == null ? null : info.getState();
    }
}
