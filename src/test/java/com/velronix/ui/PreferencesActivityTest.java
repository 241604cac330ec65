/*
 * Exercises the settings screen as a freshly registered user against the test server: account and
 * email verification, profile editing, photo upload and removal, general switches and links to
 * other screens. Each test first signs up a random address and signs it in through
 * AuthorisationManager, waiting on each callback, then builds PreferencesActivity. Tests open
 * sections by clicking entries, treat activity_content becoming visible again as the return to the
 * main list, and check results both on screen and through serverUser, which reads the account
 * straight from the server with the stored access token.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rey.material.widget.Switch;
import com.solririx.ImageCropActivity;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.SignInData;
import com.velronix.model.network.data.response.SignUpResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PreferencesActivityTest {

    private String email;
    private PreferencesActivity settings;

    /** Registers a new user through the app (a new account is not yet verified) and signs it in. */
    @Before
    public void signedInNewUser() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestApplication.bindDownloadService();
        // The eight characters cut from a random UUID give each test's newly registered account
        // its own address.
        email = "n" + UUID.randomUUID().toString().substring(0, 8) + "@velronix.example";
        // One flag per request. Sign-in starts only after sign-up's success has set done[0], so
        // the account exists first; only success is overridden, so a failed request leaves its
        // flag false.
        final boolean[] done = {false, false};
        AuthorisationManager.getInstance().signUp("Nina New", email, "secret1",
                new CallbackAdapter<StickerMarketResponse<SignUpResponse>>() {
                    @Override
                    public void success(StickerMarketResponse<SignUpResponse> response) {
                        done[0] = true;
                    }
                });
        TestApplication.waitFor(() -> done[0]);
        AuthorisationManager.getInstance().signIn(email, "secret1",
                new CallbackAdapter<StickerMarketResponse<SignInData>>() {
                    @Override
                    public void success(StickerMarketResponse<SignInData> response) {
                        done[1] = true;
                    }
                });
        TestApplication.waitFor(() -> done[1]);
        settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
    }

    /** The signed-in user as the server holds it. */
    private static JsonObject serverUser() throws Exception {
        // Reads the account over plain HTTP, not through the app, so assertions see what the
        // server stored; the "data" member of the JSON reply is returned.
        HttpURLConnection c = (HttpURLConnection) new URL(TestApplication.server().url() + "/user-data/").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + Preferences.ACCESS_TOKEN.get(""));
        try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject().getAsJsonObject("data");
        }
    }

    private <T extends View> T view(int id) {
        return settings.findViewById(id);
    }

    private void open(int entry) {
        view(entry).performClick();
        // Idling runs the work the click posted to the main thread before the test looks at views.
        ShadowLooper.idleMainLooper();
    }

    private String drawerName() {
        RecyclerView list = view(R.id.navigation_drawer_list);
        View header = list.getChildAt(0);
        // Empty while the drawer has no header child, so a wait on it gets false instead of a
        // NullPointerException.
        return header == null ? "" : ((TextView) header.findViewById(R.id.userName_txtview)).getText().toString();
    }

    @Test
    public void accountShowsEmailNotVerifiedAndVerifyEmailReachesServer() {
        open(R.id.account);
        // Waits until the email hint shows the address this test registered.
        TestApplication.waitFor(() -> email.equals(((TextView) view(R.id.emailHint)).getText().toString()));
        assertEquals(View.VISIBLE, view(R.id.emailNotVerified).getVisibility());

        open(R.id.emailLayout);
        // The link is looked up until it exists, because it belongs to the email section opened by
        // the click.
        TestApplication.waitFor(() -> view(R.id.verification_link) != null);
        assertEquals(View.GONE, view(R.id.verification_link_resend).getVisibility());
        assertEquals(email, ((EditText) view(R.id.verified_email_text)).getText().toString());
        view(R.id.verification_link).performClick();
        TestApplication.waitFor(() -> view(R.id.verification_link_resend).getVisibility() == View.VISIBLE);
        // If the activation entry is missing, the failure message lists the mails the server
        // recorded.
        assertTrue(TestApplication.server().sentMails().toString(), TestApplication.server().sentMails().contains("activation:" + email));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.verification_dialog_message)).getText().toString().contains(email));
    }

    @Test
    public void verifyEmailShowsTheServersValidationError() {
        open(R.id.account);
        TestApplication.waitFor(() -> view(R.id.emailHint) != null
                && email.equals(((TextView) view(R.id.emailHint)).getText().toString()));
        open(R.id.emailLayout);
        ((EditText) view(R.id.verified_email_text)).setText("not-an-email");
        view(R.id.verification_link).performClick();
        // The server's validation message is shown in the view with this id, and the verification
        // link stays visible afterwards.
        TextView error = view(R.id.errFieldRetypeNewPassword);
        TestApplication.waitFor(() -> "Email must be a valid email".equals(error.getText().toString()));
        assertEquals(View.VISIBLE, view(R.id.verification_link).getVisibility());
    }

    @Test
    public void editProfileSavesNameGenderAndBirthDate() throws Exception {
        open(R.id.editUserData);
        EditText name = view(R.id.fieldDisplayName);
        TestApplication.waitFor(() -> "Nina New".equals(name.getText().toString()));
        name.setText("Nina Changed");
        ((RadioButton) view(R.id.female_radio_button)).setChecked(true);
        view(R.id.setBirthdayDate).performClick();
        TestApplication.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker allows no date later than 13 years ago.
        assertTrue(picker.getDatePicker().getMaxDate() < System.currentTimeMillis() - 13L * 365 * 24 * 3600 * 1000);
        // DatePicker months count from zero, so 1 means February: the screen shows 03.02.1991 and
        // the server stores 1991-02-03.
        picker.updateDate(1991, 1, 3);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("03.02.1991", ((TextView) view(R.id.birthdayDate)).getText().toString());

        shadowOf(settings).clickMenuItem(R.id.action_save);
        // activity_content becoming visible again marks that the save finished and the main list
        // is back.
        TestApplication.waitFor(() -> view(R.id.activity_content).getVisibility() == View.VISIBLE);
        // The drawer and the screen's header each fetch the user again, in either order.
        TestApplication.waitFor(() -> "Nina Changed".equals(drawerName())
                && "Nina Changed".equals(((TextView) view(R.id.userNameSurname)).getText().toString()));
        JsonObject user = serverUser();
        assertEquals("Nina Changed", user.get("name").getAsString());
        assertEquals("female", user.get("gender").getAsString());
        assertEquals("1991-02-03", user.get("birthDate").getAsString());
    }

    @Test
    public void editProfileRefusesAnEmptyName() throws Exception {
        open(R.id.editUserData);
        EditText name = view(R.id.fieldDisplayName);
        TestApplication.waitFor(() -> "Nina New".equals(name.getText().toString()));
        name.setText("");
        shadowOf(settings).clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();
        // The empty name is refused on the device: the error shows and the server keeps the old
        // name.
        assertEquals(View.VISIBLE, view(R.id.errFieldUsername).getVisibility());
        assertEquals("Nina New", serverUser().get("name").getAsString());
    }

    @Test
    public void profilePhotoIsPickedCroppedUploadedAndDeleted() throws Exception {
        open(R.id.userImage);
        // Advances the main looper clock by 600 ms, so tasks the click posted with a delay up to
        // that long run.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        TestApplication.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog photoDialog = ShadowDialog.getLatestDialog();
        photoDialog.findViewById(R.id.chooseFromGalleryButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 300 by 200 PNG written to the cache directory is returned as the gallery pick through
        // a file Uri.
        File picture = new File(settings.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the picked image makes the settings screen start the crop screen for a result.
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());

        ImageCropActivity cropScreen = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        ShadowLooper.idleMainLooper();
        cropScreen.findViewById(R.id.btn_done).performClick();
        assertTrue(cropScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        // The crop result is handed back with RESULT_OK and no data intent.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, null);

        shadowOf(settings).clickMenuItem(R.id.action_save);
        TestApplication.waitFor(() -> view(R.id.activity_content).getVisibility() == View.VISIBLE);
        JsonObject user = serverUser();
        // After saving, both picture fields on the server are set.
        assertFalse(user.get("profile_picture").isJsonNull());
        assertFalse(user.get("profile_picture_original").isJsonNull());

        open(R.id.userImage);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Waits for a dialog other than the first one, since the latest dialog would otherwise
        // still be the first; the delete button must now be visible.
        TestApplication.waitFor(() -> ShadowDialog.getLatestDialog() != photoDialog
                && ShadowDialog.getLatestDialog().isShowing());
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.deletePhotoButton);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The lambda cannot throw checked exceptions, so a failing serverUser call becomes an
        // AssertionError.
        TestApplication.waitFor(() -> {
            try {
                return serverUser().get("profile_picture").isJsonNull();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void generalSettingsSwitchesAreStoredAndReadBack() throws Exception {
        open(R.id.general);
        Switch autoPlay = view(R.id.autoPlaySwitch);
        // Waits until the auto-play switch shows its loaded state, checked for a new account.
        TestApplication.waitFor(() -> autoPlay.isChecked());
        // Clicking each row toggles its switch: auto play goes off and notifications on, and the
        // server then reports the user's device entry as enabled.
        view(R.id.autoPlayLayout).performClick();
        view(R.id.notificationsLayout).performClick();
        TestApplication.waitFor(() -> {
            try {
                JsonObject device = serverUser().getAsJsonObject("device");
                return device != null && device.get("enabled").getAsBoolean();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(UserManager.getInstance().getUserSettings().isAutoPlayGif());
        assertTrue(UserManager.getInstance().getUserSettings().isEnableNotifications());

        // Back returns from the section to the main list; reopening it must show the stored values
        // again.
        settings.onBackPressed();
        TestApplication.waitFor(() -> view(R.id.activity_content).getVisibility() == View.VISIBLE);
        open(R.id.general);
        assertFalse(((Switch) view(R.id.autoPlaySwitch)).isChecked());
        assertTrue(((Switch) view(R.id.notificationsSwitch)).isChecked());
    }

    @Test
    public void entriesOpenTheirScreens() {
        // About opens AboutActivity, FAQ opens WebViewActivity with "faq" as its webView extra,
        // and keyboard opens KeyboardMainSettingsActivity.
        open(R.id.about);
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        open(R.id.faq);
        Intent faq = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("faq", faq.getStringExtra("webView"));
        open(R.id.keyboard);
        assertEquals(KeyboardMainSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
