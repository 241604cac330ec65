/*
 * Checks that UserManager keeps settings per user and serves the stored user while offline. In
 * settingsAreKeptPerUser, values written for the first user are replaced by defaults when a
 * Facebook user signs in, and come back when the first user signs in again. signInWithFacebook
 * blocks on TestApplication.waitFor until the sign-in succeeds.
 */
package com.velronix.model.network.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.velronix.TestApplication;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.UserItem;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.SignInData;
import com.velronix.model.network.data.response.StickerMarketResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user settings store and the stored user row, as the screens and the keyboard read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UserManagerTest {

    @Before
    public void noUserInMemory() {
        // Clears any user left in memory, so each test loads the user again.
        UserManager.getInstance().setUser(null);
    }

    private static void signInWithFacebook(String token) {
        final boolean[] done = {false};
        AuthorisationManager.getInstance().signInWithFb(token, new CallbackAdapter<StickerMarketResponse<SignInData>>() {
            @Override
            public void success(StickerMarketResponse<SignInData> response) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
    }

    @Test
    public void settingsAreKeptPerUser() {
        UserManager users = UserManager.getInstance();
        TestApplication.signIn();
        // The third argument names the type the setting is stored as: Boolean for the flag, Enum
        // for the start page.
        users.updateUserSettings("auto_play_gif", false, Boolean.class);
        users.updateUserSettings("keyboard_start_page", KeyboardPageType.STICKER, Enum.class);
        assertFalse(users.getUserSettings().isAutoPlayGif());
        assertEquals(KeyboardPageType.STICKER, users.getUserSettings().getKeyboardStartPage());

        // A different user gets the defaults: auto-play on and the ALPHABET start page.
        signInWithFacebook("fb-token-max");
        assertTrue(users.getUserSettings().isAutoPlayGif());
        assertEquals(KeyboardPageType.ALPHABET, users.getUserSettings().getKeyboardStartPage());

        // Signing the first user back in restores their values, so they were stored per user and
        // not overwritten.
        TestApplication.signIn();
        assertFalse(users.getUserSettings().isAutoPlayGif());
        assertEquals(KeyboardPageType.STICKER, users.getUserSettings().getKeyboardStartPage());
    }

    @Test
    public void offlineTheStoredUserAndSettingsServe() {
        TestApplication.signIn();
        UserManager.getInstance().setUser(null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the code under test.
        shadowOf(cm).setActiveNetworkInfo(null);

        UserManager.getInstance().updateUserSettings("enable_notifications", true, Boolean.class);

        // The update is read back without any network.
        assertTrue(UserManager.getInstance().getUserSettings().isEnableNotifications());
        UserItem stored = UserTable.getInstance().getCurrentUser();
        assertEquals("Ann Example", stored.getName());
        // The stored row still holds the name and the "server" login type from
        // TestApplication.signIn.
        assertEquals("server", stored.getLoginType());
    }
}
