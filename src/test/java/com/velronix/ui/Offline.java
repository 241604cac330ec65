/*
 * Switches the test device between no network and the test server. start reports no active network
 * and points the server property at a local port that was just free; end restores the server URL,
 * reports Wi-Fi as connected and broadcasts the connectivity change. Calls go in pairs, start then
 * end.
 */
package com.velronix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velronix.TestApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

/** The device without a network for the store tests: no connection reported, the server unreachable. */
final class Offline {

    private Offline() {
    }

    static void start() {
        setConnected(false);
        // Port 0 makes the system pick a free port; the socket closes when the try block ends, so
        // this socket no longer listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("velronix.server", "http://127.0.0.1:" + socket.getLocalPort());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The network returns, and Android announces it. */
    static void end() {
        System.setProperty("velronix.server", TestApplication.server().url());
        setConnected(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo when online, and null as the active network when offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
