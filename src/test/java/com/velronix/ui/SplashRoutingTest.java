/*
 * Checks where SplashActivity goes after its logo, for each answer AuthorisationManager.loggedIn
 * can give. routeFromSplash starts the splash, idles past the logo and returns the intent it
 * started. The loggedIn helper calls the same check directly and returns its ResponseStatus. Tests
 * vary the stored tokens, the server behind "velronix.server" and the network state. Every test
 * that swaps the server puts TestApplication.server() back in a finally block.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** SplashActivity's routing after its logo, and AuthorisationManager.loggedIn behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SplashRoutingTest {

    @Before
    public void noUserInMemory() {
        // Makes sure no user is left in memory from an earlier test.
        UserManager.getInstance().setUser(null);
    }

    /** Starts the splash as the launcher does and returns the screen it opens after its logo. */
    private static Intent routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // Lets the logo's delayed work run before waiting for the splash to finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestApplication.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static ResponseStatus loggedIn() {
        // The holder array lets the anonymous callback pass its answer out, and waitFor then polls
        // it until it is set.
        final ResponseStatus[] answer = {null};
        AuthorisationManager.getInstance().loggedIn(new CallbackAdapter<ResponseStatus>() {
            @Override
            public void success(ResponseStatus status) {
                answer[0] = status;
            }
        });
        TestApplication.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void withoutSessionSplashOpensSignIn() {
        assertEquals(SignInActivity.class.getName(), routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void storedSessionSplashOpensHome() {
        TestApplication.signIn();
        Intent next = routeFromSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A stored session routes to home with a "keyboardSetup" extra of "setup".
        assertEquals("setup", next.getStringExtra("keyboardSetup"));
    }

    @Test
    public void refusedRefreshIsNoSessionAndClearsTheSession() {
        TestApplication.signIn();
        Preferences.ACCESS_TOKEN.set("stale");
        // The server does not know this refresh token, so refreshing the stale access token is
        // refused.
        Preferences.REFRESH_TOKEN.set("unknown");

        Intent next = routeFromSplash();

        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the flag checks only that FLAG_ACTIVITY_CLEAR_TASK is set, whatever other
        // flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A refused refresh also clears the stored refresh token.
        assertEquals("", Preferences.REFRESH_TOKEN.get(""));
    }

    @Test
    public void expiredTokenIsRefreshedAndStillSuccess() {
        TestApplication.signIn();
        String before = Preferences.ACCESS_TOKEN.get("");
        // After the server expires its tokens, loggedIn has to refresh before it can report
        // success. The changed access token proves that a refresh took place.
        TestApplication.server().expireTokens();

        assertEquals(ResponseStatus.SUCCESS, loggedIn());
        assertTrue(!before.equals(Preferences.ACCESS_TOKEN.get("")));
    }

    @Test
    public void otherServerErrorIsFailure() throws Exception {
        TestApplication.signIn();
        // Port 0 lets the system choose a free port. This server answers every path with a 500
        // status and a JSON error body.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "{\"status\":500,\"message\":\"Internal server error.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        System.setProperty("velronix.server", "http://127.0.0.1:" + broken.getAddress().getPort());
        try {
            // A server error that is neither success nor a refused session maps to FAILURE.
            assertEquals(ResponseStatus.FAILURE, loggedIn());
        } finally {
            System.setProperty("velronix.server", TestApplication.server().url());
            // A delay of 0 stops the broken server at once.
            broken.stop(0);
        }
    }

    @Test
    public void unreachableServerWhileOfflineOpensHome() throws Exception {
        TestApplication.signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        int deadPort;
        // The socket is closed before use, so connecting to that port is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("velronix.server", "http://127.0.0.1:" + deadPort);
        try {
            // While offline, an unreachable server still lets a stored session open home.
            assertEquals(HomeActivity.class.getName(), routeFromSplash().getComponent().getClassName());
        } finally {
            System.setProperty("velronix.server", TestApplication.server().url());
        }
    }

    @Test
    public void unreachableServerWhileOnlineOpensSignIn() throws Exception {
        TestApplication.signIn();
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("velronix.server", "http://127.0.0.1:" + deadPort);
        try {
            // While online, the same unreachable server sends the user to sign-in instead.
            assertEquals(SignInActivity.class.getName(), routeFromSplash().getComponent().getClassName());
        } finally {
            System.setProperty("velronix.server", TestApplication.server().url());
        }
    }
}
