/*
 * Signs in through TestApplication, opens PreferencesActivity and presses logout. It then checks
 * that both the local session and the server session have ended. The first test inspects the
 * stored tokens, the login type and the in-memory user, then puts the old refresh token back and
 * asks AuthorisationManager whether a session exists. The second test checks that a Facebook token
 * left by the SDK does not stop a later Facebook sign-in from starting.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Sign-out from the settings screen: AuthorisationManager.logOut ends the session here and on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SignOutTest {

    @Test
    public void logoutClearsTheSessionAndOpensSignIn() {
        TestApplication.signIn();
        // The refresh token is kept before logout so it can be offered to the server again
        // afterwards.
        String refreshToken = Preferences.REFRESH_TOKEN.get("");
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        settings.findViewById(R.id.logout).performClick();

        // Logout finishes the settings screen and starts SignInActivity in its place.
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", Preferences.ACCESS_TOKEN.get(""));
        assertEquals("", Preferences.REFRESH_TOKEN.get(""));
        assertNull(Preferences.LOGIN_TYPE.get(null));
        assertNull(UserManager.getInstance().getUser());

        // The server has forgotten the session too: the old refresh token is refused.
        Preferences.ACCESS_TOKEN.set("old");
        Preferences.REFRESH_TOKEN.set(refreshToken);
        long logoutSent = System.currentTimeMillis();
        // Used as a pause of just over 500 ms, so the logout request sent by the click has time to
        // reach the server before the check below.
        TestApplication.waitFor(() -> System.currentTimeMillis() - logoutSent > 500);
        // A one-element array lets the anonymous callback hand its answer back to the test thread.
        final ResponseStatus[] answer = {null};
        AuthorisationManager.getInstance().loggedIn(new CallbackAdapter<ResponseStatus>() {
            @Override
            public void success(ResponseStatus status) {
                answer[0] = status;
            }
        });
        TestApplication.waitFor(() -> answer[0] != null);
        assertEquals(ResponseStatus.NO_SESSION, answer[0]);
    }

    @Test
    public void logoutEndsTheFacebookLoginSoTheNextTapSignsIn() {
        TestApplication.signIn();
        // What the Facebook SDK keeps after its login.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", FacebookSdk.getApplicationId(), "kim",
                null, null, null, null, null, null));
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settings.findViewById(R.id.logout).performClick();

        // Builds the sign-in screen from the exact intent that logout started.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        signIn.findViewById(R.id.facebookButtonLayout).performClick();
        Intent next = shadowOf(signIn).getNextStartedActivity();
        // A missing started activity would mean the tap did nothing because the stale Facebook
        // token was still in place.
        assertNotNull(next);
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
    }
}
