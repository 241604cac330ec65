package com.velronix;

import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * The app as Robolectric hosts it: the replacement server runs and the app is pointed at it, and
 * Fresco's native loader is put in test mode before the app starts. Both are the host's part.
 */
public class TestApplication extends StickerMarketApplication {

    private static ReplacementServer sServer;

    @Override
    public void onCreate() {
        server();
        SoLoader.setInTestMode();
        super.onCreate();
    }

    /** The replacement server, started once per test run. */
    public static synchronized ReplacementServer server() {
        if (sServer == null) {
            try {
                sServer = ReplacementServer.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sServer;
    }

    /**
     * Runs the main looper until the condition holds: the server's answers come back on other
     * threads and are handed to the main thread. Fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
