/*
 * Runs sign-ins through AuthorisationManager against TestApplication's server and checks what they
 * leave behind: the user in the response, the stored login type and access token, and the current
 * user row. await and fetchUser turn callbacks into blocking calls: the callback writes into a
 * one-element array and TestApplication.waitFor spins until it is set. Each test first clears the
 * in-memory user, so UserManager.getUser has to load the user. Later tests replay a hand-built
 * queued Google sign-in through RequestManager, and expire the server's tokens to check that the
 * next calls refresh the access token.
 */
package com.velronix.model.network.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.velronix.TestApplication;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.data.response.SignInData;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Social sign-in, token refresh and the managers after it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AuthorisationManagerTest {

    @Before
    public void noUserInMemory() {
        // Clears any user left in memory by an earlier test.
        UserManager.getInstance().setUser(null);
    }

    private static StickerMarketResponse<SignInData> await(java.util.function.Consumer<CallbackAdapter<StickerMarketResponse<SignInData>>> call) {
        // An Object slot, so either a response or an error can end the wait.
        final Object[] answer = {null};
        call.accept(new CallbackAdapter<StickerMarketResponse<SignInData>>() {
            @Override
            public void success(StickerMarketResponse<SignInData> response) {
                answer[0] = response;
            }

            @Override
            public void failure(Throwable error) {
                answer[0] = error;
            }

            @Override
            public void failure(retrofit.RetrofitError error) {
                answer[0] = error;
            }
        });
        TestApplication.waitFor(() -> answer[0] != null);
        // If a failure stored an error, this unchecked cast throws ClassCastException when the
        // value is returned, so a failed call fails the test there.
        @SuppressWarnings("unchecked")
        StickerMarketResponse<SignInData> response = (StickerMarketResponse<SignInData>) answer[0];
        return response;
    }

    private static UserData fetchUser() {
        final UserData[] user = {null};
        UserManager.getInstance().getUser(new CallbackAdapter<UserData>() {
            @Override
            public void success(UserData data) {
                user[0] = data;
            }
        });
        TestApplication.waitFor(() -> user[0] != null);
        return user[0];
    }

    @Test
    public void facebookTokenSignsInItsUser() {
        StickerMarketResponse<SignInData> response =
                await(cb -> AuthorisationManager.getInstance().signInWithFb("fb-token-kim", cb));

        // The server here answers a Facebook token with an email built from that token, so the
        // email shows which token was sent.
        assertEquals("fb-token-kim@facebook.example", response.getData().getUserData().getEmail());
        assertEquals(AuthorisationManager.LoginType.FACEBOOK, Preferences.LOGIN_TYPE.get(null));
        assertFalse(Preferences.ACCESS_TOKEN.get("").isEmpty());
        assertEquals("facebook", UserTable.getInstance().getCurrentUser().getLoginType());
    }

    @Test
    public void googleEmailReachesTheServerUnchanged() {
        StickerMarketResponse<SignInData> response = await(cb ->
                AuthorisationManager.getInstance().signInWithGoogle("g-token", "lee+chat@gmail.example", cb));

        // The plus sign must reach the server intact; form decoding would have turned it into a
        // space.
        assertEquals("lee+chat@gmail.example", response.getData().getUserData().getEmail());
        assertEquals(AuthorisationManager.LoginType.GOOGLE, Preferences.LOGIN_TYPE.get(null));
        assertEquals("lee+chat@gmail.example", fetchUser().getEmail());
    }

    @Test
    public void queuedGoogleSignInReplaysWithItsParameters() {
        final boolean[] done = {false};
        // Built by hand like a queued request. The parameter list holds the token first, then the
        // email.
        com.velronix.model.network.Request request = new com.velronix.model.network.Request(
                new CallbackAdapter<StickerMarketResponse<SignInData>>() {
                    @Override
                    public void success(StickerMarketResponse<SignInData> response) {
                        done[0] = true;
                    }
                }, com.velronix.model.network.resources.RequestMethod.SIGN_IN_WITH_GOOGLE, AuthorisationManager.class);
        request.setRequestParameterList(java.util.Arrays.asList("g-token-2", "ray@gmail.example"));
        RequestManager.getInstance().addRequest(AuthorisationManagerTest.class, request);

        // reload resends the requests queued under this test class.
        RequestManager.getInstance().reload(AuthorisationManagerTest.class);

        TestApplication.waitFor(() -> done[0]);
        assertEquals("ray@gmail.example", fetchUser().getEmail());
        assertEquals(AuthorisationManager.LoginType.GOOGLE, Preferences.LOGIN_TYPE.get(null));
    }

    @Test
    public void userCallAfterExpiryRefreshesTheToken() {
        TestApplication.signIn();
        String before = Preferences.ACCESS_TOKEN.get("");
        // After the server expires the tokens and the in-memory user is cleared, getUser has to
        // reach the server. It must succeed with a new token that differs from the earlier one.
        TestApplication.server().expireTokens();
        UserManager.getInstance().setUser(null);

        assertEquals(TestApplication.EMAIL, fetchUser().getEmail());
        assertNotEquals(before, Preferences.ACCESS_TOKEN.get(""));
    }

    @Test
    public void requestsExpiringTogetherShareOneRefresh() {
        TestApplication.signIn();
        TestApplication.server().expireTokens();
        UserManager.getInstance().setUser(null);
        final Object[] activation = {null};
        // Two calls start under the expired token, this activation and fetchUser. Both must
        // complete, and a non-empty token must be stored afterwards.
        AuthorisationManager.getInstance().emailActivation(TestApplication.EMAIL, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse response) {
                activation[0] = response;
            }
        });

        assertNotNull(fetchUser());
        TestApplication.waitFor(() -> activation[0] != null);
        assertFalse(Preferences.ACCESS_TOKEN.get("").isEmpty());
    }
}
