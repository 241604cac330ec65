/*
 * Drives SignInActivity's first page, sign-in, register and forgot-password pages, plus the Google
 * and Facebook buttons, and checks what the server session leaves behind. Each test starts from a
 * fresh visible activity with no user in memory. The tests fill fields with type(), submit through
 * click() or tap(), and then wait on TestApplication.waitFor until the screen or the stored
 * preferences reflect the server's answer. The register_button is the submit control on every
 * page, and its title tells which page is showing. Tests that point "velronix.server" at a closed
 * port always restore it in a finally block, so later tests reach the test server again.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velronix.PlayServicesHost;
import com.velronix.R;
import com.velronix.TestApplication;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/** SignInActivity's sign-in, register and forgot-password pages against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SignInActivityTest {

    private SignInActivity a;

    @Before
    public void startScreen() {
        // Clears the in-memory user so a sign-in from an earlier test cannot carry into this one.
        UserManager.getInstance().setUser(null);
        // visible() attaches the window, which gives tap() a decor view to dispatch touches
        // through.
        a = Robolectric.buildActivity(SignInActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void click(int id) {
        // The assertion holds only when performClick returns true, which it does when the view has
        // a click listener. A wrong or inert id therefore fails here rather than later.
        assertTrue(a.findViewById(id).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger tap at the middle of the view, dispatched through the window as Android does. */
    private void tap(int id) {
        View view = a.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's window offset plus half its size gives its centre. For example, a view at
        // (40, 300) that is 200 by 60 is hit at (140, 330).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View decor = a.getWindow().getDecorView();
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The ACTION_UP is stamped 50 ms after the ACTION_DOWN at the same point, so the two
        // events form a short tap rather than a long press or a drag.
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void signInPage(String email, String password) {
        // The sign-in page is entered from the first page with a plain click before its fields are
        // filled.
        click(R.id.change_to_sign_in_now);
        type(R.id.fieldEmail, email);
        type(R.id.fieldPassword, password);
    }

    private void registerPage(String name, String email, String password, String retype) {
        tap(R.id.change_to_sign_up);
        // Confirms the tap really switched to the register page before any field is filled.
        assertEquals(a.getString(R.string.button_title_register), text(R.id.register_button));
        type(R.id.fieldYourName, name);
        type(R.id.fieldEmail, email);
        type(R.id.fieldPassword, password);
        type(R.id.fieldRetypePassword, retype);
    }

    private String nextScreen() {
        // Waits until the activity finishes, then returns the class name of the activity it
        // started last.
        TestApplication.waitFor(a::isFinishing);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo counts as online. A null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void emailSignInStoresSessionAndMovesOn() {
        signInPage(TestApplication.EMAIL, TestApplication.PASSWORD);
        click(R.id.register_button);

        assertEquals(KeyboardMainSettingsActivity.class.getName(), nextScreen());
        // Preferences.get returns its argument as a default, so an empty string here means no
        // token was stored.
        assertFalse(Preferences.ACCESS_TOKEN.get("").isEmpty());
        assertFalse(Preferences.REFRESH_TOKEN.get("").isEmpty());
        assertEquals(AuthorisationManager.LoginType.SERVER, Preferences.LOGIN_TYPE.get(null));
        // The expected name belongs to the server's account for TestApplication.EMAIL; it is not
        // typed anywhere on the screen.
        assertEquals("Ann Example", UserManager.getInstance().getUser().getName());
    }

    @Test
    public void wrongPasswordShowsTheServersAnswer() {
        signInPage(TestApplication.EMAIL, "wrong-one");
        click(R.id.register_button);

        // The password error appears only after the server answers, so the test polls for it to
        // become visible.
        TestApplication.waitFor(() -> a.findViewById(R.id.errFieldPassword).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.error_wrong_password), text(R.id.errFieldPassword));
        // No access token is stored after a refused sign-in.
        assertEquals("", Preferences.ACCESS_TOKEN.get(""));
    }

    @Test
    public void registerChecksItsFieldsBeforeSending() {
        // Three rounds follow, and each one corrects the field that failed in the round before it.
        registerPage("", "bo@velronix.example", "secret2", "secret2");
        click(R.id.register_button);
        assertEquals(a.getString(R.string.error_empty_name), text(R.id.errFieldYourName));

        type(R.id.fieldYourName, "Bo");
        // Has an @ but no dot in the domain, and is expected to fail the email check.
        type(R.id.fieldEmail, "bo@nowhere");
        click(R.id.register_button);
        assertEquals(a.getString(R.string.error_invalid_email), text(R.id.errFieldEmail));

        type(R.id.fieldEmail, "bo@velronix.example");
        type(R.id.fieldRetypePassword, "secret3");
        click(R.id.register_button);
        assertEquals(View.VISIBLE, a.findViewById(R.id.errFieldRetypeNewPassword).getVisibility());
        assertEquals(a.getString(R.string.error_text_match), text(R.id.errFieldRetypeNewPassword));
        assertEquals(View.VISIBLE, a.findViewById(R.id.register_button).getVisibility());
        // Neither a dialog nor a hidden button means nothing was sent to the server.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void registerShowsDialogThenSignsIn() {
        registerPage("Bo Newman", "bo@velronix.example", "secret2", "secret2");
        click(R.id.register_button);

        TestApplication.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only pressing the dialog's OK button leads on to the keyboard settings screen.
        dialog.findViewById(R.id.sign_up_ok).performClick();

        assertEquals(KeyboardMainSettingsActivity.class.getName(), nextScreen());
        assertEquals("Bo Newman", UserManager.getInstance().getUser().getName());
        assertEquals(AuthorisationManager.LoginType.SERVER, Preferences.LOGIN_TYPE.get(null));
        // The server records each mail it would send as "kind:address".
        assertTrue(TestApplication.server().sentMails().contains("activation:bo@velronix.example"));
    }

    @Test
    public void registerLeavesTheButtonReadyBehindItsDialog() {
        registerPage("Cy Newman", "cy@velronix.example", "secret2", "secret2");
        click(R.id.register_button);

        TestApplication.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.register_button).getVisibility());
        // With the dialog up, the register button is back and the progress view is gone, so the
        // page is ready for a new submit.
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void backFromSignInReturnsToTheFirstPageAfterRegisterWasVisited() {
        // Visits the register page first, so the later back-press from sign-in is checked after
        // register has been seen.
        tap(R.id.change_to_sign_up);
        click(R.id.back_button);
        assertEquals(View.VISIBLE, a.findViewById(R.id.first_page).getVisibility());

        click(R.id.change_to_sign_in_now);
        assertEquals(a.getString(R.string.button_title_sign_in), text(R.id.page_name));
        click(R.id.back_button);

        assertEquals(View.VISIBLE, a.findViewById(R.id.first_page).getVisibility());
        // The first page shows an empty page title.
        assertEquals("", text(R.id.page_name));
    }

    @Test
    public void forgotPasswordReachesServerAndScreenSaysSo() {
        click(R.id.change_to_sign_in_now);
        click(R.id.forgot_password_button);
        // The submit button is titled for resetting while the forgot-password page is open.
        assertEquals(a.getString(R.string.button_title_reset), text(R.id.register_button));
        type(R.id.fieldEmail, TestApplication.EMAIL);
        click(R.id.register_button);

        TestApplication.waitFor(() -> ShadowToast.getLatestToast() != null
                && a.getString(R.string.check_your_email_reset_password).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestApplication.server().sentMails().contains("reset-password:" + TestApplication.EMAIL));
        // Idles the main looper for five seconds, after which the page is expected to return to
        // sign-in.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.button_title_sign_in), text(R.id.register_button));
    }

    @Test
    public void forgotPasswordForUnknownEmailShowsServersAnswer() {
        click(R.id.change_to_sign_in_now);
        click(R.id.forgot_password_button);
        // This address has no account on the server.
        type(R.id.fieldEmail, "nobody@velronix.example");
        click(R.id.register_button);

        TestApplication.waitFor(() -> a.findViewById(R.id.errFieldEmail).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.error_text_user_not_found), text(R.id.errFieldEmail));
    }

    @Test
    public void signInSentOfflineIsReplayedWhenNetworkReturns() throws Exception {
        signInPage(TestApplication.EMAIL, TestApplication.PASSWORD);
        setOnline(false);
        int deadPort;
        // Binding port 0 picks a free port. Closing the socket leaves nothing listening there, so
        // requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("velronix.server", "http://127.0.0.1:" + deadPort);
        try {
            click(R.id.register_button);
            TestApplication.waitFor(() -> a.findViewById(R.id.register_button).getVisibility() == View.VISIBLE);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The failed attempt leaves the screen open with its button usable again.
            assertFalse(a.isFinishing());
        } finally {
            // The server address is restored before the network returns, so the replayed sign-in
            // reaches the real test server.
            System.setProperty("velronix.server", TestApplication.server().url());
        }

        setOnline(true);
        // The connectivity broadcast is what triggers the queued sign-in to run again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertEquals(KeyboardMainSettingsActivity.class.getName(), nextScreen());
        assertFalse(Preferences.ACCESS_TOKEN.get("").isEmpty());
    }

    @Test
    public void googleWithoutPlayServicesShowsInstallDialog() {
        click(R.id.buttonSignInWithGoogle);
        // No waitFor is needed here, because the dialog is expected immediately after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.install_service_layout).getVisibility());
    }

    @Test
    public void googleSignInWithAnAccountOfTheDeviceOpensHome() {
        // Without this call the button shows the install dialog instead, as the test above checks.
        PlayServicesHost.install();
        // With the keyboard listed among the enabled input methods, this flow is expected to end
        // on HomeActivity, whereas email sign-in ends on keyboard settings.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, "com.velronix/.SoftKeyboard");
        click(R.id.buttonSignInWithGoogle);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answers the account picker as if the user chose an account. The expected name "gus"
        // matches the part of that account name before the @.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "gus@gmail.example"));

        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertFalse(Preferences.ACCESS_TOKEN.get("").isEmpty());
        assertEquals(AuthorisationManager.LoginType.GOOGLE, Preferences.LOGIN_TYPE.get(null));
        assertEquals("gus", UserManager.getInstance().getUser().getName());
    }

    @Test
    public void facebookButtonStartsTheFacebookLogin() {
        click(R.id.facebookButtonLayout);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", next.getComponent().getClassName());
    }
}
