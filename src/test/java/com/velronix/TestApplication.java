package com.velronix;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.facebook.soloader.SoLoader;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.SignInData;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.services.camera.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import server.ReplacementServer;

/**
 * The app as Robolectric hosts it: the replacement server runs and the app is pointed at it, and
 * Fresco's native loader is put in test mode before the app starts. Both are the host's part.
 */
public class TestApplication extends StickerMarketApplication {

    /** The user seeded in stubs/server/data.json. */
    public static final String EMAIL = "ann@velronix.example";
    public static final String PASSWORD = "secret1";

    private static ReplacementServer sServer;

    @Override
    public void onCreate() {
        server();
        SoLoader.setInTestMode();
        // The app's singletons outlive one test in the test JVM, unlike in an app process:
        // the event bus and the offline request queue start empty, as in a new process, and the
        // user cached by the last test is dropped with that test's stored data.
        forget(EventBus.class, "defaultInstance");
        forget(RequestManager.class, "mRequestManager");
        super.onCreate();
        UserManager.getInstance().setUser(null);
    }

    /**
     * Robolectric ends each test's application here. The requests that the test's screens sent
     * come back first, so that no answer changes the server for the next test or reaches the next
     * test's application while it is being made.
     */
    @Override
    public void onTerminate() {
        finishRequests();
        super.onTerminate();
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

    private static void forget(Class<?> type, String singleton) {
        try {
            Field field = type.getDeclaredField(singleton);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * On a device, binding the app's own download service hands back its binder; Robolectric
     * hands back null unless told which binder to give.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(new Intent(app, DownloadService.class)));
    }

    /** Signs in the seeded user through the app's AuthorisationManager, as the sign-in screen does. */
    public static void signIn() {
        signIn(EMAIL, PASSWORD);
    }

    /** Signs in this user through the app's AuthorisationManager. */
    public static void signIn(String email, String password) {
        final boolean[] done = {false};
        AuthorisationManager.getInstance().signIn(email, password,
                new CallbackAdapter<StickerMarketResponse<SignInData>>() {
                    @Override
                    public void success(StickerMarketResponse<SignInData> response) {
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
    }

    /**
     * Lets the requests that the app has sent come back and their answers run on the main looper.
     * Retrofit names the thread that runs a request after the request, and "Retrofit-Idle" once it
     * is done.
     */
    public static void finishRequests() {
        final int[] quiet = {0};
        waitFor(() -> {
            boolean busy = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(thread -> thread.getName().startsWith("Retrofit-") && !thread.getName().equals("Retrofit-Idle"));
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] > 5;
        });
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
