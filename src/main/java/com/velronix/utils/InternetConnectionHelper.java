package com.velronix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

public class InternetConnectionHelper {
    /**
     * Network types 0 and 1 are mobile and Wi-Fi; either being connected or connecting counts as
     * online.
     */
    public final boolean isInternetOn(Context context) {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getNetworkInfo(0).getState() ==
                android.net.NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(0).getState() ==
                        android.net.NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() ==
                        android.net.NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() ==
                        android.net.NetworkInfo.State.CONNECTED) {

            return true;
        } else if (connec.getNetworkInfo(0).getState() ==
                android.net.NetworkInfo.State.DISCONNECTED ||
                connec.getNetworkInfo(1).getState() ==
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
}
