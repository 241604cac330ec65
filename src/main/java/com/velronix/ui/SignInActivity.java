/*
 * Runs the sign-in screen: a first page with Facebook and Google sign-in plus links, and a second
 * page that is reused as the register, email sign-in and password-reset form. Which form is
 * showing is held only in the texts of mPageNameTextView and mRegisterButton, and onClick and
 * onBackPressed compare those texts with string resources. Each switch slides content out and
 * rebuilds the form in the exit animation's end listener. A successful sign-in opens HomeActivity
 * or keyboard settings, sends a local login broadcast and finishes. Email sign-in, Google sign-in
 * and sign-up failures while offline set mReloadLastRequest, so a NETWORK_CHANGE event can replay
 * requests queued in RequestManager.
 */
package com.velronix.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velnenor.ui.settings.setup.SetupSupport;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.velronix.R;
import com.velronix.SoftKeyboard;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.Details;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.SignInData;
import com.velronix.model.network.data.response.SignUpResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.layouts.CustomFacebookButton;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.StringUtils;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import retrofit.RetrofitError;

/**
 * Implements View.OnClickListener so that one onClick switch serves every clickable view wired up
 * in onCreate. It also implements the raw FacebookCallback interface, but the Facebook button is
 * given a separate anonymous callback in onCreate, and the activity's own onSuccess, onCancel and
 * onError are empty.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener, FacebookCallback {
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell the account
     * picker apart from the two Google recovery flows, and passes every other code to the Facebook
     * CallbackManager.
     */
    static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1002;
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
    /**
     * The oauth2: prefix tells GoogleAuthUtil.getToken to return an OAuth 2 access token for the
     * scope that follows it.
     */
    static final String SCOPE = "oauth2:https://www.googleapis.com/auth/plus.profile.emails.read";
    private RelativeLayout mFirstPage, mSecondPage, mLoadingLayout, mBottomLayout, mPageNameLayout;
    private LinearLayout mSignInFbGoogle, mChangeToSignInNowLayout, mRetypePasswordLayout, mBottomLayoutMain,
            mEmailLayout, mPasswordLayout, mYourNameLayout, mForgotYourPassword;
    private EditText mEmailEditText, mPasswordEditText, mYourNameEditText, mRetypePasswordEditText;
    private CustomTextView mErrEmailTextView, mErrPasswordTextView, mErrYourNameTextView,
            mErrRetypePasswordTextView, mPageNameTextView, mRegisterButton, mChangeToSignUp;
    private Animation mAnimationButtons, mAnimationEnterFromRight, mAnimationEnterFromLeft,
            mAnimationExitToRight, mAnimationExitToLeft;
    /**
     * Backgrounds that are swapped onto the edit texts: default while unfocused, focused while
     * focused or being typed in, and error when local validation or a server reply flags that
     * field.
     */
    private Drawable mDefaultUnderline, mFocusedUnderline, mErrorUnderline;
    /**
     * Holds whichever dialog was built last, the signed-up dialog or the Play services dialog. The
     * OK handlers of both dialogs dismiss through this field, so they close the most recent one.
     */
    private AlertDialog mAlertDialog;
    /**
     * Scratch field that the page transitions reuse to change the margins of mEmailLayout and
     * mPasswordLayout.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private MaterialProgressBar mProgressBar;
    private CallbackManager mCallbackManager;
    private CustomFacebookButton mFacebookButton;
    private View mSnackBarView;
    /**
     * A single Toast created in onCreate. Every later message is set on it with setText before
     * show.
     */
    private Toast mToast;
    /**
     * Back-navigation flag. It is set when the change_to_sign_in link opens sign-in and when the
     * forgot-password page opens. onBackPressed reads it together with mRegister to decide whether
     * back from sign-in returns to register.
     */
    private boolean mSignIn = false;
    /**
     * True after the register link opens the register page, and false after change_to_sign_in_now.
     * Together with mSignIn it chooses where back from the sign-in page goes.
     */
    private boolean mRegister = false;
    /**
     * Set when a Google sign-in, email sign-in or sign-up call fails while the network is down,
     * and cleared after a successful Google or email sign-in. onEvent asks RequestManager to
     * reload only while this is true.
     */
    private boolean mReloadLastRequest;

    /**
     * Builds the screen: chooses localized artwork, caches drawables, views and animations, wires
     * click, focus and text listeners, schedules the intro animations and registers the Facebook
     * login callback. The first page's sign-in buttons appear only after the delayed Runnable
     * below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_in);

        // These views are needed only during setup, so they stay locals. The fields below are kept
        // because listeners and page transitions change them later.
        LinearLayout mFacebookButtonLayout = (LinearLayout) findViewById(R.id.facebookButtonLayout);
        LinearLayout mRegisterLayout = (LinearLayout) findViewById(R.id.register_layout);
        LinearLayout mBackButton = (LinearLayout) findViewById(R.id.back_button);

        RelativeLayout backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundLayout);
        CustomTextView mForgotPasswordQuestion = (CustomTextView) findViewById(R.id.forgot_password_question);
        CustomTextView mRegisteredQuestionMain = (CustomTextView) findViewById(R.id.registered_question_main);
        CustomTextView mRegisteredQuestion = (CustomTextView) findViewById(R.id.registered_question);
        CustomTextView mChangeToSignInNow = (CustomTextView) findViewById(R.id.change_to_sign_in_now);
        CustomTextView mChangeToSignIn = (CustomTextView) findViewById(R.id.change_to_sign_in);
        CustomTextView mPrivacyPolicy = (CustomTextView) findViewById(R.id.privacy_policy);
        CustomTextView mTermsOfUse = (CustomTextView) findViewById(R.id.terms_of_use);
        CustomTextView mByClicking = (CustomTextView) findViewById(R.id.by_clicking);
        CustomTextView mAnd = (CustomTextView) findViewById(R.id.and);

        final Button mGoogleButton = (Button) findViewById(R.id.buttonSignInWithGoogle);
        ImageView mWelcomePlaceholder = (ImageView) findViewById(R.id.welcome_placeholder);
        final ImageView mLogo = (ImageView) findViewById(R.id.sign_in_logo);

        // Posted to the logo's queue so that it runs after the first layout pass.
        // getStartCoordinate needs getHeight and getTop, and both are 0 before layout.
        mLogo.post(new Runnable() {
            @Override
            public void run() {
                // Slides the logo from the offset that centres it vertically to its laid-out
                // position. It waits 600 ms, runs for 600 ms and keeps its end position, so it
                // settles about 1200 ms after it is started.
                Animation mAnimationLogo = new TranslateAnimation(0, 0, getStartCoordinate(mLogo), 0);
                mAnimationLogo.setDuration(600);
                mAnimationLogo.setStartOffset(600);
                mAnimationLogo.setFillAfter(true);
                mLogo.startAnimation(mAnimationLogo);
            }
        });

        // Compares the display name of the default locale's language with system_language_ru. On a
        // match the _ru sign-in artwork is used, and every other language gets the _en set.
        if (getString(R.string.system_language_ru).equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
            mWelcomePlaceholder.setBackground(ContextCompat.getDrawable(this, R.drawable.welcome_logo_ru));
            mFacebookButtonLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.facebook_sign_in_button_ru));
            mGoogleButton.setBackground(ContextCompat.getDrawable(this, R.drawable.google_sign_in_button_ru));
        } else {
            mWelcomePlaceholder.setBackground(ContextCompat.getDrawable(this, R.drawable.welcome_logo_en));
            mFacebookButtonLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.facebook_sign_in_button_en));
            mGoogleButton.setBackground(ContextCompat.getDrawable(this, R.drawable.google_sign_in_button_en));
        }

        mDefaultUnderline = ContextCompat.getDrawable(this, R.drawable.background_edit_text_default);
        mFocusedUnderline = ContextCompat.getDrawable(this, R.drawable.background_edit_text_active);
        mErrorUnderline = ContextCompat.getDrawable(this, R.drawable.background_edit_text_error);

        mChangeToSignInNowLayout = (LinearLayout) findViewById(R.id.change_to_sign_in_now_layout);
        mRetypePasswordLayout = (LinearLayout) findViewById(R.id.retypePasswordLayout);
        mForgotYourPassword = (LinearLayout) findViewById(R.id.forgot_password_button);
        mBottomLayoutMain = (LinearLayout) findViewById(R.id.bottom_layout_main);
        mSignInFbGoogle = (LinearLayout) findViewById(R.id.sign_in_with_fb_google);
        mYourNameLayout = (LinearLayout) findViewById(R.id.yourNameLayout);
        mPasswordLayout = (LinearLayout) findViewById(R.id.passwordLayout);
        mEmailLayout = (LinearLayout) findViewById(R.id.eMailLayout);

        mPageNameLayout = (RelativeLayout) findViewById(R.id.page_name_layout);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loadingFacebookGplus);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mSecondPage = (RelativeLayout) findViewById(R.id.second_page);
        mFirstPage = (RelativeLayout) findViewById(R.id.first_page);

        mRetypePasswordEditText = (EditText) findViewById(R.id.fieldRetypePassword);
        mPasswordEditText = (EditText) findViewById(R.id.fieldPassword);
        mYourNameEditText = (EditText) findViewById(R.id.fieldYourName);
        mEmailEditText = (EditText) findViewById(R.id.fieldEmail);

        mErrRetypePasswordTextView = (CustomTextView) findViewById(R.id.errFieldRetypeNewPassword);
        mErrPasswordTextView = (CustomTextView) findViewById(R.id.errFieldPassword);
        mErrYourNameTextView = (CustomTextView) findViewById(R.id.errFieldYourName);
        mErrEmailTextView = (CustomTextView) findViewById(R.id.errFieldEmail);
        mPageNameTextView = (CustomTextView) findViewById(R.id.page_name);
        mRegisterButton = (CustomTextView) findViewById(R.id.register_button);
        mChangeToSignUp = (CustomTextView) findViewById(R.id.change_to_sign_up);

        mProgressBar = (MaterialProgressBar) findViewById(R.id.progress);
        mFacebookButton = (CustomFacebookButton) findViewById(R.id.buttonSignInWithFB);
        // Created with empty text. Every use later calls setText before show.
        mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        mSnackBarView = findViewById(R.id.snackBarView);

        // Each of these views routes its clicks to onClick, which chooses the action by view id.
        mChangeToSignInNowLayout.setOnClickListener(this);
        mFacebookButtonLayout.setOnClickListener(this);
        mForgotYourPassword.setOnClickListener(this);
        mChangeToSignInNow.setOnClickListener(this);
        mChangeToSignIn.setOnClickListener(this);
        mRegisterLayout.setOnClickListener(this);
        mFacebookButton.setOnClickListener(this);
        mRegisterButton.setOnClickListener(this);
        mPrivacyPolicy.setOnClickListener(this);
        mTermsOfUse.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mGoogleButton.setOnClickListener(this);

        mAnimationButtons = AnimationUtils.loadAnimation(this, R.anim.home_buttons_start);
        mAnimationEnterFromRight = AnimationUtils.loadAnimation(this, R.anim.enter_from_right);
        mAnimationEnterFromLeft = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
        mAnimationExitToRight = AnimationUtils.loadAnimation(this, R.anim.exit_to_right);
        mAnimationExitToLeft = AnimationUtils.loadAnimation(this, R.anim.exit_to_left);

        // onCreate already runs on the UI thread, so this Runnable runs at once and the new
        // Handler binds to the main looper. The 1100 ms delay reveals the sign-in buttons, the
        // sign-up link and the bottom bar just before the logo slide ends at about 1200 ms (600 ms
        // offset plus 600 ms duration).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSignInFbGoogle.setVisibility(View.VISIBLE);
                        mSignInFbGoogle.startAnimation(mAnimationButtons);
                        mChangeToSignUp.setVisibility(View.VISIBLE);
                        mBottomLayoutMain.setVisibility(View.VISIBLE);
                    }
                }, 1100);
            }
        });

        // setLetterSpacing exists only from API 21 (Lollipop), so older devices keep the default
        // spacing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mPageNameTextView.setLetterSpacing(0.1f);
            mChangeToSignInNow.setLetterSpacing(0.06f);

            mChangeToSignIn.setLetterSpacing(0.06f);
            mPrivacyPolicy.setLetterSpacing(0.06f);
            mRegisterButton.setLetterSpacing(0.07f);
            mChangeToSignUp.setLetterSpacing(0.07f);
            mTermsOfUse.setLetterSpacing(0.06f);
            mRegisteredQuestion.setLetterSpacing(0.06f);
            mRegisteredQuestionMain.setLetterSpacing(0.06f);
            mForgotPasswordQuestion.setLetterSpacing(0.06f);
            mAnd.setLetterSpacing(0.06f);
            mByClicking.setLetterSpacing(0.06f);
        }

        // Only warns. The screen still loads, and each network action checks connectivity again
        // when it is used.
        if (!NetworkUtil.isNetworkAvailable()) {
            Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
        }

        // All four fields follow the same pattern. The focus listener swaps the focused and
        // default underlines. The text watcher hides that field's error and restores the focused
        // underline on any edit, so an error stays visible only until the user types in that
        // field.
        mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    mEmailEditText.setBackground(mFocusedUnderline);
                } else {
                    mEmailEditText.setBackground(mDefaultUnderline);
                }
            }
        });

        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mErrEmailTextView.setVisibility(View.INVISIBLE);
                mEmailEditText.setBackground(mFocusedUnderline);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mYourNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    mYourNameEditText.setBackground(mFocusedUnderline);
                } else {
                    mYourNameEditText.setBackground(mDefaultUnderline);
                }
            }
        });

        mYourNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mErrYourNameTextView.setVisibility(View.INVISIBLE);
                mYourNameEditText.setBackground(mFocusedUnderline);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    mPasswordEditText.setBackground(mFocusedUnderline);
                } else {
                    mPasswordEditText.setBackground(mDefaultUnderline);
                }
            }
        });

        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mErrPasswordTextView.setVisibility(View.INVISIBLE);
                mPasswordEditText.setBackground(mFocusedUnderline);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mRetypePasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    mRetypePasswordEditText.setBackground(mFocusedUnderline);
                } else {
                    mRetypePasswordEditText.setBackground(mDefaultUnderline);
                }
            }
        });

        mRetypePasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mErrRetypePasswordTextView.setVisibility(View.INVISIBLE);
                mRetypePasswordEditText.setBackground(mFocusedUnderline);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Requests the profile and email permissions from the Facebook login. The access token it
        // returns is what signInWithFb sends to the server.
        mFacebookButton.setReadPermissions("public_profile, email");
        // The manager must exist before registerCallback below. onActivityResult passes it the
        // results it does not handle itself, so the Facebook SDK can complete the login.
        mCallbackManager = CallbackManager.Factory.create();

        // Returning true consumes the touch, so a tap anywhere on the background only dismisses
        // the soft keyboard.
        backgroundLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return true;
            }
        });

        // Reached through onActivityResult once the Facebook login returns. On success the
        // Facebook token is exchanged for an app session through signInWithFb. A cancel is ignored
        // and an error is only logged, so the user sees no message in either case.
        mFacebookButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The loading overlay stays visible until navigation or the failure callback hides
                // it.
                mLoadingLayout.setVisibility(View.VISIBLE);
                String access_token = loginResult.getAccessToken().getToken();

                AuthorisationManager.getInstance().signInWithFb(access_token, new CallbackAdapter<StickerMarketResponse<SignInData>>() {
                    @Override
                    public void success(StickerMarketResponse<SignInData> signInResponse) {

                        // The server message is matched against the SUCCESS value ignoring case.
                        // Any other message, or a success with null data, leaves the screen as it
                        // is.
                        if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(signInResponse.getMessage())) {

                            if (signInResponse.getData() != null) {

                                // Stores the user's slug under FBorGoogleID in the default shared
                                // preferences. The Google path writes the same key.
                                PreferenceManager.getDefaultSharedPreferences(SignInActivity.this)
                                        .edit().putString("FBorGoogleID", signInResponse.getData().getUserData().getSlug())
                                        .apply();

                                // If this keyboard is already enabled, HomeActivity opens as the
                                // root of a new task with keyboardSetup=setup; CLEAR_TASK removes
                                // the existing task. Otherwise the keyboard settings screen opens
                                // on top and the user_first_login setting is set to true.
                                if (SetupSupport.isThisKeyboardEnabled(SignInActivity.this)) {

                                    Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("keyboardSetup", "setup");
                                    startActivity(intent);

                                } else {

                                    Intent intent = new Intent(SignInActivity.this, KeyboardMainSettingsActivity.class);
                                    startActivity(intent);
                                    UserManager.getInstance().updateUserSettings("user_first_login", true, Boolean.class);
                                }

                                // Sent through LocalBroadcastManager, so only receivers in this
                                // process that are registered for action_login_state get
                                // STATE_LOGIN. The sign-in screen then closes.
                                Intent broadcastIntent = new Intent("action_login_state");
                                broadcastIntent.putExtra("action_login_state", SoftKeyboard.KeyboardStateAction.STATE_LOGIN);

                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);

                                SignInActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void failure(Throwable error) {
                        // Hides the overlay and shows the error's own message in a long Toast.
                        mLoadingLayout.setVisibility(View.GONE);
                        error.printStackTrace();
                        Toast toast = Toast.makeText(SignInActivity.this, error.getMessage(), Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * Returns the vertical offset that would centre the view on the screen, measured from its
     * current top. Example: a 1920 px display, a 200 px logo and a top of 100 give (1920 - 200) /
     * 2 - 100 = 760, so the slide starts 760 px lower. Integer division drops a half pixel. getTop
     * is relative to the parent, so the result centres exactly only when the parent starts at the
     * screen's top.
     */
    private int getStartCoordinate(View layout) {

        int mWindowHeight = getResources().getDisplayMetrics().heightPixels;
        int mCenter = ((mWindowHeight - layout.getHeight()) / 2 - layout.getTop());

        return mCenter;
    }

    /**
     * Any view's window token identifies the activity window, so the email field's token hides the
     * keyboard whichever field has focus.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(mEmailEditText.getWindowToken(), 0);
        }
    }

    /**
     * Reports the screen name Social Sign In through StickerMarketApplication each time the
     * activity comes to the foreground.
     */
    protected void onResume() {
        super.onResume();
        StickerMarketApplication.getInstance().sendScreenName("Social Sign In");
    }

    @Override
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(SignInActivity.class);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.facebookButtonLayout:

                // The visible layout forwards the click to the Facebook SDK button, which starts
                // the login. The offline warning is shown as well but does not stop the attempt.
                mFacebookButton.performClick();

                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                }
                break;

            // Both legal links open WebViewActivity with a webView extra that names the page,
            // using a bottom-up enter animation and no exit animation (0). While offline they only
            // show the snackbar.
            case R.id.terms_of_use:

                if (NetworkUtil.isNetworkAvailable()) {
                    Intent intent = new Intent(SignInActivity.this, WebViewActivity.class);
                    intent.putExtra("webView", "termsOfUse");
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up_terms_privacy, 0);
                } else {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                }
                break;

            case R.id.privacy_policy:

                if (NetworkUtil.isNetworkAvailable()) {
                    Intent intent = new Intent(SignInActivity.this, WebViewActivity.class);
                    intent.putExtra("webView", "privacyPolicy");
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_up_terms_privacy, 0);
                } else {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                }
                break;

            // The flag is set right after the transition starts. The form itself is rebuilt later,
            // in the animation's end listener.
            case R.id.forgot_password_button:
                changeToForgotPassword();
                mSignIn = true;
                break;

            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.change_to_sign_in_now:
                // This link is on the first page, so back from sign-in must return there.
                changeToSignIn();
                mRegister = false;
                break;

            // Records that sign-in was reached from this link, so back from sign-in can return to
            // register when mRegister is also set.
            case R.id.change_to_sign_in:
                changeToSignIn();
                mSignIn = true;
                break;

            // mRegister lets back from a sign-in page that was opened later return to this
            // register page.
            case R.id.register_layout:
                changeToRegister();
                mRegister = true;
                break;

            // Unlike the Facebook button, Google sign-in does not start at all while offline.
            case R.id.buttonSignInWithGoogle:

                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                } else {
                    signInWithGoogle();
                }
                break;

            // The button's label selects the mode (register, sign in or reset), as set by the page
            // transitions. Checks run in order and stop at the first failing field, so an empty
            // email together with an empty name shows only the email error. The network call is
            // made only when every check passes.
            case R.id.register_button:
                if (mRegisterButton.getText().equals(getString(R.string.button_title_register))) {

                    if (mEmailEditText.getText().toString().isEmpty()) {
                        mErrEmailTextView.setVisibility(View.VISIBLE);
                        mErrEmailTextView.setText(R.string.error_empty_email);
                        mEmailEditText.setBackground(mErrorUnderline);
                    } else if (!StringUtils.isValidEmail(mEmailEditText.getText().toString())) {
                        mErrEmailTextView.setVisibility(View.VISIBLE);
                        mErrEmailTextView.setText(R.string.error_invalid_email);
                        mEmailEditText.setBackground(mErrorUnderline);
                    } else if (mYourNameEditText.getText().toString().isEmpty()) {
                        mErrYourNameTextView.setVisibility(View.VISIBLE);
                        mErrYourNameTextView.setText(R.string.error_empty_name);
                        mYourNameEditText.setBackground(mErrorUnderline);
                    } else if (mPasswordEditText.getText().toString().isEmpty()) {
                        mErrPasswordTextView.setVisibility(View.VISIBLE);
                        mErrPasswordTextView.setText(R.string.error_empty_password);
                        mPasswordEditText.setBackground(mErrorUnderline);
                    } else if (mRetypePasswordEditText.getText().toString().isEmpty()) {
                        mErrRetypePasswordTextView.setVisibility(View.VISIBLE);
                        mErrRetypePasswordTextView.setText(R.string.error_empty_password);
                        mRetypePasswordEditText.setBackground(mErrorUnderline);
                    } else {

                        // signUpWordPress checks the name's characters and whether the passwords
                        // match before it sends the request.
                        signUpWordPress();
                    }

                } else if (mRegisterButton.getText().equals(getString(R.string.button_title_sign_in))) {

                    if (mEmailEditText.getText().toString().isEmpty()) {
                        mErrEmailTextView.setVisibility(View.VISIBLE);
                        mErrEmailTextView.setText(R.string.error_empty_email);
                        mEmailEditText.setBackground(mErrorUnderline);
                    } else if (!StringUtils.isValidEmail(mEmailEditText.getText().toString())) {
                        mErrEmailTextView.setVisibility(View.VISIBLE);
                        mErrEmailTextView.setText(R.string.error_invalid_email);
                        mEmailEditText.setBackground(mErrorUnderline);
                    } else if (mPasswordEditText.getText().toString().isEmpty()) {
                        mErrPasswordTextView.setVisibility(View.VISIBLE);
                        mErrPasswordTextView.setText(R.string.error_empty_password);
                        mPasswordEditText.setBackground(mErrorUnderline);
                    } else {

                        // Reached only with a non-empty, valid email and a non-empty password.
                        // Password length is left to the server, whose replies signIn maps back
                        // onto the fields.
                        signIn();
                    }
                } else if (mRegisterButton.getText().equals(getString(R.string.button_title_reset))) {

                    if (mEmailEditText.getText().toString().isEmpty()) {
                        mErrEmailTextView.setVisibility(View.VISIBLE);
                        mErrEmailTextView.setText(R.string.error_empty_email);
                        mEmailEditText.setBackground(mErrorUnderline);
                    } else if (!StringUtils.isValidEmail(mEmailEditText.getText().toString())) {
                        mErrEmailTextView.setVisibility(View.VISIBLE);
                        mErrEmailTextView.setText(R.string.error_invalid_email);
                        mEmailEditText.setBackground(mErrorUnderline);
                    } else {
                        // Reset needs only a valid email, because the password field is hidden on
                        // this page.
                        resetPassword();
                    }
                }
                break;

        }
    }

    /**
     * Empty implementations of the raw FacebookCallback interface. The Facebook button reports to
     * the anonymous callback registered in onCreate instead.
     */
    @Override
    public void onSuccess(Object o) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }

    /**
     * Routes results by request code to the account picker handling, the Google recovery retry or
     * the Facebook SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked account's name becomes mEmail, so getUsername now skips the picker and starts
        // the token task. Cancelling the picker hides the overlay that pickUserAccount showed.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                getUsername();

            } else if (resultCode == RESULT_CANCELED)
                mLoadingLayout.setVisibility(View.GONE);

        } else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR ||
                requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
                && resultCode == RESULT_OK) {
            // After the user grants consent or fixes Play services, the token is requested again
            // for the same mEmail. A recovery result other than RESULT_OK goes to the else branch,
            // like any other request code.
            getUsername();

        } else {
            // The Facebook SDK delivers its login result here, and CallbackManager then calls the
            // callback registered in onCreate.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
    * GOOGLE SIGN IN Functionality
    * */

    private class GetUsernameTask extends AsyncTask<Activity, String, String> {
        /**
         * Task state: the activity for GoogleAuthUtil, the OAuth scope and the chosen account
         * name. This mEmail shadows the outer field and is filled from the constructor's name
         * argument. doInBackground always returns null and no onPostExecute is defined, so all UI
         * work happens in the callbacks or through runOnUiThread.
         */
        Activity mActivity;
        String mScope;
        String mEmail;

        GetUsernameTask(Activity activity, String name, String scope) {
            this.mActivity = activity;
            this.mScope = scope;
            this.mEmail = name;
        }

        @Override
        protected String doInBackground(Activity... params) {
            try {
                // fetchToken blocks on a network call, so it runs here in doInBackground and not
                // on the UI thread.
                final String token = fetchToken();
                // A null token means fetchToken already handled the exception, either by starting
                // a recovery flow on the UI thread or by logging and reporting it, so nothing is
                // sent to the server.
                if (token != null) {

                    // Sends the Google token and the account name to the server. Success follows
                    // the same steps as the Facebook path and also clears mReloadLastRequest.
                    AuthorisationManager.getInstance().signInWithGoogle(token, mEmail,
                            new CallbackAdapter<StickerMarketResponse<SignInData>>() {
                                @Override
                                public void success(StickerMarketResponse<SignInData> signInResponse) {

                                    // Here the message must equal the SUCCESS value exactly, while
                                    // the Facebook path ignores case.
                                    if (ResponseStatus.SUCCESS.getValue().equals(signInResponse.getMessage())) {
                                        if (signInResponse.getData() != null) {

                                            PreferenceManager.getDefaultSharedPreferences(SignInActivity.this)
                                                    .edit().putString("FBorGoogleID", signInResponse.getData().getUserData().getSlug())
                                                    .apply();

                                            if (SetupSupport.isThisKeyboardEnabled(SignInActivity.this)) {

                                                Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.putExtra("keyboardSetup", "setup");
                                                startActivity(intent);

                                            } else {

                                                Intent intent = new Intent(SignInActivity.this, KeyboardMainSettingsActivity.class);
                                                startActivity(intent);
                                                UserManager.getInstance().updateUserSettings("user_first_login", true, Boolean.class);
                                            }

                                            Intent broadcastIntent = new Intent("action_login_state");
                                            broadcastIntent.putExtra("action_login_state", SoftKeyboard.KeyboardStateAction.STATE_LOGIN);

                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);

                                            SignInActivity.this.finish();
                                            mReloadLastRequest = false;

                                        }
                                    }
                                }

                                @Override
                                public void failure(Throwable error) {
                                    error.printStackTrace();
                                    mLoadingLayout.setVisibility(View.GONE);
                                    Toast toast = Toast.makeText(SignInActivity.this, error.getMessage(), Toast.LENGTH_LONG);
                                    toast.show();

                                    // Only an offline failure is queued. The token and account
                                    // name, in that order, become the parameter list of a
                                    // SIGN_IN_WITH_GOOGLE request stored under
                                    // SignInActivity.class for onEvent to reload. The first
                                    // Request argument, this, is this anonymous callback.
                                    if (!NetworkUtil.isNetworkAvailable()) {

                                        mReloadLastRequest = true;

                                        Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();

                                        final Request request = new Request(this, RequestMethod.SIGN_IN_WITH_GOOGLE, AuthorisationManager.class);

                                        List paramList = new ArrayList();
                                        paramList.add(token);
                                        paramList.add(mEmail);

                                        request.setRequestParameterList(paramList);
                                        RequestManager.getInstance().addRequest(SignInActivity.class, request);
                                    }
                                }
                            });
                }
            } catch (IOException e) {
                // An I/O failure while fetching the token ends the task with the generic error
                // Toast, and nothing is queued for reload.
                e.printStackTrace();
                showGoogleTokenError();
            }
            return null;
        }


        /**
         * Returns null on any auth failure. A recoverable failure is sent to handleException,
         * which starts the consent or Play services flow; its result comes back through
         * onActivityResult and retries the token request. Any other GoogleAuthException is logged
         * and reported. IOException is rethrown to doInBackground.
         */
        String fetchToken() throws IOException {
            String token = null;
            try {
                token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
            } catch (UserRecoverableAuthException userRecoverableException) {
                // handleException posts its work to the UI thread, so this returns at once with
                // token still null.
                handleException(userRecoverableException);
            } catch (GoogleAuthException fatalException) {
                // Some other type of unrecoverable exception has occurred.
                fatalException.printStackTrace();
                // showGoogleTokenError posts its work to the UI thread, so it can be called from
                // this background thread.
                showGoogleTokenError();
            }
            return token;
        }
    }

    /**
     * Once set, it stays set for the activity's lifetime, so later Google sign-ins reuse the same
     * account without showing the picker again.
     */
    private String mEmail; // Received from newChooseAccountIntent(); passed to getToken()

    /*
    * Shows the Google account picker if no account is chosen yet, otherwise fetches
    * a token for the chosen account.
    */
    private void getUsername() {
        // null means no account has been chosen yet. The picker opens, and its result in
        // onActivityResult sets mEmail and calls this method again.
        if (mEmail == null) {
            pickUserAccount();
        } else {
            new GetUsernameTask(SignInActivity.this, mEmail, SCOPE).execute();
        }
    }

    /**
     * Posts to the UI thread because GetUsernameTask calls it from doInBackground. It hides the
     * loading overlay and shows something_went_wrong on the shared Toast.
     */
    private void showGoogleTokenError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingLayout.setVisibility(View.GONE);
                mToast.setText(R.string.something_went_wrong);
                mToast.show();
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException when the Play services package is absent. Any
     * RuntimeException from the package manager is also treated as absent.
     */
    public boolean isGooglePlayServiceInstalled() {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo("com.google.android.gms", 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A status the user can resolve opens
     * installServicesDialog in whatever mode mInstallServices holds. Any other failing status
     * returns false without a message.
     */
    public boolean checkPlayServices(Activity activity) {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int status = apiAvailability.isGooglePlayServicesAvailable(activity);

        if (status != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(status)) {
                installServicesDialog();
            }
            return false;
        }
        return true;
    }

    /*  Builds an account picker, allowing the user to choose which Google account to use with
     *  this activity. The result is accepted in onActivityResult.
     *  Only Google accounts are shown.
     */
    private void pickUserAccount() {

        // The overlay stays up until onActivityResult handles a cancel, showGoogleTokenError or a
        // sign-in failure hides it, or the activity finishes on success.
        mLoadingLayout.setVisibility(View.VISIBLE);

        String[] accountTypes = new String[]{"com.google"};
        // Arguments: no preselected account, no list of allowed accounts, Google account types
        // only, alwaysPromptForAccount false, and no description, token type, required features or
        // options.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                accountTypes, false, null, null, null, null);
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }

    /*  This method is a hook for background threads and async tasks that need to
        provide the user a response UI when an exception occurs.
     */

    public void handleException(final Exception e) {
        // Because this call comes from the AsyncTask, we must ensure that the following
        // code instead executes on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows no dialog and starts no activity once the screen is finishing.
                if (!isFinishing()) {
                    // GooglePlayServicesAvailabilityException is a subclass of
                    // UserRecoverableAuthException, so it has to be tested first or the second
                    // branch would catch it.
                    if (e instanceof GooglePlayServicesAvailabilityException) {

                        // The Google Play services APK is old, disabled, or not present.
                        // Attempt to recover by prompting the user to download it.
                        int statusCode = ((GooglePlayServicesAvailabilityException) e)
                                .getConnectionStatusCode();
                        // The error dialog reports back through onActivityResult with the Play
                        // services recovery code, and a RESULT_OK there retries getUsername.
                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, SignInActivity.this, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                        dialog.show();

                    } else if (e instanceof UserRecoverableAuthException) {
                        // Unable to authenticate, such as when the user has not yet granted
                        // the app access to the account, but the user can fix this.
                        // Forward the user to an activity in Google Play services.
                        Intent intent = ((UserRecoverableAuthException) e).getIntent();
                        // The consent intent also uses the Play services recovery code.
                        // onActivityResult treats both recovery codes the same way, so the retry
                        // is identical.
                        startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    }
                }
            }
        });

    }

    /**
     * Override back press button from device
     */
    @Override
    public void onBackPressed() {

        // The page is identified by its title text. setAllCaps changes only how the title is
        // drawn, so getText still equals the string resource.
        if (mPageNameTextView.getText().toString().equals(getString(R.string.text_forgot_password))) {
            changeToSignIn();
        } else if (mPageNameTextView.getText().toString().equals(getString(R.string.button_title_sign_in))) {
            // From sign-in, back returns to register when both flags are set, and to the first
            // page when mRegister is clear. With mRegister set and mSignIn clear, back does
            // nothing here.
            if (mRegister && mSignIn) {
                changeToRegister();
            } else if (!mRegister) {
                changeToMainPage();
                // Clearing the title after the transition starts means the next back press on the
                // first page falls through to finish.
                mPageNameTextView.setText("");
            }
        } else if (mPageNameTextView.getText().toString().equals(getString(R.string.button_title_register))) {
            // From register, back always returns to the first page, and the title is cleared for
            // the same reason.
            mPageNameTextView.setText("");
            changeToMainPage();
        } else {
            // Any other title, such as the empty one set on returning to the first page, closes
            // the activity.
            SignInActivity.this.finish();
        }
    }

    /**
     * Return back to main page
     */
    public void changeToMainPage() {

        hideSoftKeyboard();

        // Acts only when the first page is hidden. The second page and the title slide out to the
        // right, and when that exit ends the first page slides in from the left. Errors are
        // cleared in every case.
        if (mFirstPage.getVisibility() == View.GONE) {
            mSecondPage.startAnimation(mAnimationExitToRight);
            mSecondPage.setVisibility(View.GONE);

            mPageNameLayout.startAnimation(mAnimationExitToRight);
            mPageNameLayout.setVisibility(View.GONE);

            mAnimationExitToRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFirstPage.setVisibility(View.VISIBLE);
                    mFirstPage.startAnimation(mAnimationEnterFromLeft);

                    mAnimationEnterFromLeft.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        hideAllErrs();

    }

    /**
     * Shows the register form after clearing all four fields. From the first page, the first page
     * slides out left and the form enters from the right. From the second page, the second page
     * slides out right and returns from the left, already set up as register. Visibility, the 10
     * dp top and 12 dp bottom margins on email and password, and the labels are applied in
     * onAnimationEnd.
     */
    public void changeToRegister() {

        hideSoftKeyboard();

        mEmailEditText.setText("");
        mYourNameEditText.setText("");
        mPasswordEditText.setText("");
        mRetypePasswordEditText.setText("");


        // hide Fist Page.
        if (mFirstPage.getVisibility() == View.VISIBLE) {
            mFirstPage.startAnimation(mAnimationExitToLeft);
            mFirstPage.setVisibility(View.GONE);

            mAnimationExitToLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mSecondPage.setVisibility(View.VISIBLE);
                    mSecondPage.startAnimation(mAnimationEnterFromRight);
                    mPageNameLayout.setVisibility(View.VISIBLE);
                    mPageNameLayout.startAnimation(mAnimationEnterFromRight);
                    mEmailLayout.setVisibility(View.VISIBLE);
                    layoutParams = (RelativeLayout.LayoutParams) mEmailLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, ViewUtils.dpToPx(SignInActivity.this, 12));
                    mEmailLayout.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams) mPasswordLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, ViewUtils.dpToPx(SignInActivity.this, 12));
                    mPasswordLayout.setLayoutParams(layoutParams);
                    mPageNameTextView.setText(R.string.button_title_register);
                    // Setting the button label to button_title_register is what makes onClick run
                    // register validation.
                    mRegisterButton.setText(R.string.button_title_register);
                    mPageNameTextView.setAllCaps(true);
                    mYourNameLayout.setVisibility(View.VISIBLE);
                    mPasswordLayout.setVisibility(View.VISIBLE);
                    mForgotYourPassword.setVisibility(View.GONE);
                    mRetypePasswordLayout.setVisibility(View.VISIBLE);
                    mChangeToSignInNowLayout.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);

                    // Clearing the listener keeps this end handler from running again when another
                    // transition reuses mAnimationExitToLeft.
                    mAnimationExitToLeft.setAnimationListener(null);

                    StickerMarketApplication.getInstance().sendScreenName(getString(R.string.button_title_register));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {

            mSecondPage.startAnimation(mAnimationExitToRight);
            mSecondPage.setVisibility(View.GONE);
            mPageNameLayout.startAnimation(mAnimationExitToRight);
            mPageNameLayout.setVisibility(View.GONE);
            mAnimationExitToRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSecondPage.setVisibility(View.VISIBLE);
                    mSecondPage.startAnimation(mAnimationEnterFromLeft);
                    mPageNameLayout.setVisibility(View.VISIBLE);
                    mPageNameLayout.startAnimation(mAnimationEnterFromLeft);

                    mEmailLayout.setVisibility(View.VISIBLE);
                    mYourNameLayout.setVisibility(View.VISIBLE);
                    layoutParams = (RelativeLayout.LayoutParams) mEmailLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, ViewUtils.dpToPx(SignInActivity.this, 12));
                    mEmailLayout.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams) mPasswordLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, ViewUtils.dpToPx(SignInActivity.this, 12));
                    mPasswordLayout.setLayoutParams(layoutParams);
                    mPageNameTextView.setText(R.string.button_title_register);
                    mRegisterButton.setText(R.string.button_title_register);
                    mPageNameTextView.setAllCaps(true);
                    mPasswordLayout.setVisibility(View.VISIBLE);
                    mForgotYourPassword.setVisibility(View.GONE);
                    mRetypePasswordLayout.setVisibility(View.VISIBLE);
                    mChangeToSignInNowLayout.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);

                    mAnimationExitToRight.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        hideAllErrs();
    }

    /**
     * Shows the email sign-in form. Email and password are cleared, name and retype are hidden,
     * the forgot link shows and the password loses its bottom margin. From the first page or from
     * register, content exits left and enters from the right. From any other second-page state,
     * such as forgot password, it exits right and enters from the left. Only the first-page path
     * reports a screen name.
     */
    public void changeToSignIn() {

        mEmailLayout.requestFocus();
        mEmailEditText.setText("");
        mPasswordEditText.setText("");

        // hide Fist Page.
        if (mFirstPage.getVisibility() == View.VISIBLE) {
            mFirstPage.startAnimation(mAnimationExitToLeft);
            mFirstPage.setVisibility(View.GONE);

            mAnimationExitToLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mSecondPage.startAnimation(mAnimationEnterFromRight);
                    mPageNameLayout.startAnimation(mAnimationEnterFromRight);
                    mPageNameLayout.setVisibility(View.VISIBLE);
                    mFirstPage.setVisibility(View.GONE);
                    mSecondPage.setVisibility(View.VISIBLE);
                    mPageNameLayout.setVisibility(View.VISIBLE);
                    mEmailLayout.setVisibility(View.VISIBLE);
                    mForgotYourPassword.setVisibility(View.VISIBLE);
                    mYourNameLayout.setVisibility(View.GONE);
                    mPasswordLayout.setVisibility(View.VISIBLE);
                    mRetypePasswordLayout.setVisibility(View.GONE);
                    mChangeToSignInNowLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    layoutParams = (RelativeLayout.LayoutParams) mEmailLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, ViewUtils.dpToPx(SignInActivity.this, 12));
                    mEmailLayout.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams) mPasswordLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, 0);
                    mPasswordLayout.setLayoutParams(layoutParams);
                    mPageNameTextView.setText(R.string.button_title_sign_in);
                    mPageNameTextView.setAllCaps(true);
                    // This label switches onClick to sign-in validation.
                    mRegisterButton.setText(R.string.button_title_sign_in);

                    mAnimationExitToLeft.setAnimationListener(null);
                    StickerMarketApplication.getInstance().sendScreenName(getString(R.string.button_title_sign_in));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else if (mPageNameTextView.getText().toString().equals(getString(R.string.button_title_register))) {


            mSecondPage.startAnimation(mAnimationExitToLeft);
            mSecondPage.setVisibility(View.GONE);
            mPageNameLayout.startAnimation(mAnimationExitToLeft);
            mPageNameLayout.setVisibility(View.GONE);
            mAnimationExitToLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSecondPage.startAnimation(mAnimationEnterFromRight);
                    mPageNameLayout.startAnimation(mAnimationEnterFromRight);
                    mPageNameLayout.setVisibility(View.VISIBLE);
                    mFirstPage.setVisibility(View.GONE);
                    mSecondPage.setVisibility(View.VISIBLE);
                    mPageNameLayout.setVisibility(View.VISIBLE);
                    mEmailLayout.setVisibility(View.VISIBLE);
                    mForgotYourPassword.setVisibility(View.VISIBLE);
                    mYourNameLayout.setVisibility(View.GONE);
                    mPasswordLayout.setVisibility(View.VISIBLE);
                    mRetypePasswordLayout.setVisibility(View.GONE);
                    mChangeToSignInNowLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    layoutParams = (RelativeLayout.LayoutParams) mEmailLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, ViewUtils.dpToPx(SignInActivity.this, 12));
                    mEmailLayout.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams) mPasswordLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, 0);
                    mPasswordLayout.setLayoutParams(layoutParams);
                    mPageNameTextView.setText(R.string.button_title_sign_in);
                    mPageNameTextView.setAllCaps(true);
                    mRegisterButton.setText(R.string.button_title_sign_in);

                    mAnimationExitToLeft.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        } else {
            mSecondPage.startAnimation(mAnimationExitToRight);
            mSecondPage.setVisibility(View.GONE);
            mPageNameLayout.startAnimation(mAnimationExitToRight);
            mPageNameLayout.setVisibility(View.GONE);
            mAnimationExitToRight.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSecondPage.startAnimation(mAnimationEnterFromLeft);
                    mPageNameLayout.startAnimation(mAnimationEnterFromLeft);
                    mPageNameLayout.setVisibility(View.VISIBLE);
                    mFirstPage.setVisibility(View.GONE);
                    mSecondPage.setVisibility(View.VISIBLE);
                    mPageNameLayout.setVisibility(View.VISIBLE);
                    mEmailLayout.setVisibility(View.VISIBLE);
                    mForgotYourPassword.setVisibility(View.VISIBLE);
                    mYourNameLayout.setVisibility(View.GONE);

                    mPasswordLayout.setVisibility(View.VISIBLE);
                    mRetypePasswordLayout.setVisibility(View.GONE);
                    mChangeToSignInNowLayout.setVisibility(View.GONE);
                    mBottomLayout.setVisibility(View.GONE);
                    mPageNameTextView.setAllCaps(true);
                    layoutParams = (RelativeLayout.LayoutParams) mEmailLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, ViewUtils.dpToPx(SignInActivity.this, 12));
                    mEmailLayout.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams) mPasswordLayout.getLayoutParams();
                    layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, 0);
                    mPasswordLayout.setLayoutParams(layoutParams);
                    mPageNameTextView.setText(R.string.button_title_sign_in);
                    mRegisterButton.setText(R.string.button_title_sign_in);

                    mAnimationExitToRight.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        hideAllErrs();
    }

    /**
     * Reuses the second page as the reset form. Only email is cleared, the password field and
     * forgot link are hidden, the title keeps its own case, and the button label becomes reset,
     * which makes onClick run resetPassword. The second page always slides out left and returns
     * from the right.
     */
    public void changeToForgotPassword() {

        mEmailLayout.requestFocus();
        mEmailEditText.setText("");

        mPageNameLayout.startAnimation(mAnimationExitToLeft);
        mPageNameLayout.setVisibility(View.GONE);
        mSecondPage.startAnimation(mAnimationExitToLeft);
        mSecondPage.setVisibility(View.GONE);

        mAnimationExitToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mPageNameLayout.setVisibility(View.VISIBLE);
                mSecondPage.setVisibility(View.VISIBLE);
                mPageNameLayout.startAnimation(mAnimationEnterFromRight);
                mSecondPage.startAnimation(mAnimationEnterFromRight);
                mPageNameTextView.setText(R.string.text_forgot_password);
                mRegisterButton.setText(R.string.button_title_reset);
                mPageNameTextView.setAllCaps(false);
                mPasswordLayout.setVisibility(View.GONE);
                mForgotYourPassword.setVisibility(View.GONE);

                layoutParams = (RelativeLayout.LayoutParams) mEmailLayout.getLayoutParams();
                // Email loses its bottom margin because no password field follows it on this form.
                layoutParams.setMargins(0, ViewUtils.dpToPx(SignInActivity.this, 10), 0, 0);
                mEmailLayout.setLayoutParams(layoutParams);

                mAnimationExitToLeft.setAnimationListener(null);

                StickerMarketApplication.getInstance().sendScreenName(getString(R.string.text_forgot_password));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        hideAllErrs();
    }

    /**
     * Dialog shown after a successful sign-up
     */
    public void signedUpDialog() {
        // Does nothing once the activity is finishing. The OK button signs in with the email and
        // password still in the fields, so a new user is logged in right after registering.
        if (!SignInActivity.this.isFinishing()) {
            LayoutInflater layoutInflater = LayoutInflater.from(SignInActivity.this);

            final View dialogView = layoutInflater.inflate(R.layout.dialog_signed_up, null);
            dialogView.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            mAlertDialog = new AlertDialog.Builder(SignInActivity.this, R.style.MoreInfoDialogCustom).create();
            if (mAlertDialog != null) {
                mAlertDialog.setView(dialogView);
                if (mAlertDialog.getWindow() != null) {
                    // A transparent window background lets the inflated layout provide the
                    // dialog's look. verticalMargin -0.15 offsets the window vertically by 15
                    // percent of the container height.
                    mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mAlertDialog.getWindow().getAttributes().verticalMargin = -0.15F;
                    mAlertDialog.show();
                }
            }

            CustomTextView mBtnOk = (CustomTextView) dialogView.findViewById(R.id.sign_up_ok);
            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    signIn();
                }
            });
        }
    }

    /**
     * Set to true by signInWithGoogle when the Play services package is not installed.
     * installServicesDialog then shows the install message instead of the enable message and
     * button.
     */
    private boolean mInstallServices = false;

    /**
     * Shows one custom dialog in two modes chosen by mInstallServices. Install mode shows only the
     * install message and OK. Enable mode adds an enable message and a button that opens the Play
     * services app details in Settings, falling back to the general app list when no activity
     * handles that intent.
     */
    public void installServicesDialog() {
        if (!SignInActivity.this.isFinishing()) {
            LayoutInflater layoutInflater = LayoutInflater.from(SignInActivity.this);

            final View dialogView = layoutInflater.inflate(R.layout.dialog_google_services, null);
            dialogView.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));


            mAlertDialog = new AlertDialog.Builder(SignInActivity.this, R.style.MoreInfoDialogCustom).create();
            if (mAlertDialog != null) {
                mAlertDialog.setView(dialogView);
                if (mAlertDialog.getWindow() != null) {
                    mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mAlertDialog.getWindow().getAttributes().verticalMargin = -0.15F;
                    mAlertDialog.show();
                }
            }

            LinearLayout mInstallServiceLayout = (LinearLayout) dialogView.findViewById(R.id.install_service_layout);
            LinearLayout mEnableServiceLayout = (LinearLayout) dialogView.findViewById(R.id.enable_service_layout);

            CustomTextView mBtnOk = (CustomTextView) dialogView.findViewById(R.id.btn_ok);
            CustomTextView mBtnEnable = (CustomTextView) dialogView.findViewById(R.id.btn_enable);

            if (mInstallServices) {
                mInstallServiceLayout.setVisibility(View.VISIBLE);
            } else {
                mEnableServiceLayout.setVisibility(View.VISIBLE);
                mBtnEnable.setVisibility(View.VISIBLE);
            }

            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });


            mBtnEnable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        //Open the specific App Info page:
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // ACTION_APPLICATION_DETAILS_SETTINGS identifies the target app by a
                        // package: URI.
                        intent.setData(Uri.parse("package:" + "com.google.android.gms"));
                        startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        //Open the generic Apps page:
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(intent);

                    }
                }
            });
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so error rows keep their space and the fields do not jump.
     * Every underline returns to default, including those of hidden fields.
     */
    public void hideAllErrs() {
        mErrEmailTextView.setVisibility(View.INVISIBLE);
        mEmailEditText.setBackground(mDefaultUnderline);
        mErrYourNameTextView.setVisibility(View.INVISIBLE);
        mYourNameEditText.setBackground(mDefaultUnderline);
        mErrPasswordTextView.setVisibility(View.INVISIBLE);
        mPasswordEditText.setBackground(mDefaultUnderline);
        mErrRetypePasswordTextView.setVisibility(View.INVISIBLE);
        mRetypePasswordEditText.setBackground(mDefaultUnderline);
    }

    /**
     * Sends the email and password to AuthorisationManager.signIn and swaps the button for the
     * progress bar while waiting. Success posts UpdateKeyboardDataEvent, opens HomeActivity or
     * keyboard settings in a cleared task, broadcasts the login and finishes, without checking the
     * response message. signedUpDialog also calls this method.
     */
    private void signIn() {

        final String username = mEmailEditText.getText().toString();
        final String password = mPasswordEditText.getText().toString();

        mRegisterButton.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        AuthorisationManager.getInstance().signIn(username, password, new CallbackAdapter<StickerMarketResponse<SignInData>>() {
            @Override
            public void success(StickerMarketResponse<SignInData> signInData) {

                // Posted to the default EventBus with KeyboardPageType.ALL and true before
                // navigating away.
                EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.ALL, true));
                if (SetupSupport.isThisKeyboardEnabled(SignInActivity.this)) {

                    Intent intent = new Intent(SignInActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("keyboardSetup", "setup");
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(SignInActivity.this, KeyboardMainSettingsActivity.class);
                    // Unlike the Facebook and Google paths, this settings screen also starts a
                    // cleared task with keyboardSetup=setup.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("keyboardSetup", "setup");
                    startActivity(intent);
                    UserManager.getInstance().updateUserSettings("user_first_login", true, Boolean.class);
                }

                Intent broadcastIntent = new Intent("action_login_state");
                broadcastIntent.putExtra("action_login_state", SoftKeyboard.KeyboardStateAction.STATE_LOGIN);

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);

                SignInActivity.this.finish();
                mReloadLastRequest = false;

            }

            @Override
            public void failure(RetrofitError error) {
                // This overload maps a server error body to a field error or a Toast, by status
                // and then by message. A status and message pair not listed below shows nothing
                // beyond restoring the button.
                super.failure(error);

                mRegisterButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);

                if (error != null) {
                    if (error.getBody() != null) {
                        StickerMarketResponse errorBody = (StickerMarketResponse) error.getBody();

                        // A status of 0 or a missing message leaves nothing to map.
                        if (errorBody.getStatus() > 0 && errorBody.getMessage() != null) {

                            switch (errorBody.getStatus()) {

                                case 400:
                                    switch (errorBody.getMessage()) {

                                        case "Validation error":
                                            if (errorBody.getDetails() != null) {
                                                List<Details> mDetails = errorBody.getDetails();
                                                // For a validation error only the first Details
                                                // entry is read, and its message text chooses which
                                                // field shows which error.
                                                if (mDetails.get(0) != null && mDetails.get(0).getMessage() != null) {

                                                    switch (mDetails.get(0).getMessage()) {

                                                        case "Email is not allowed to be empty":
                                                            mErrEmailTextView.setVisibility(View.VISIBLE);
                                                            mErrEmailTextView.setText(R.string.error_empty_email);
                                                            mEmailEditText.setBackground(mErrorUnderline);
                                                            break;

                                                        case "Email must be a valid email":
                                                            mErrEmailTextView.setVisibility(View.VISIBLE);
                                                            mErrEmailTextView.setText(R.string.error_invalid_email);
                                                            mEmailEditText.setBackground(mErrorUnderline);
                                                            break;

                                                        case "Password is not allowed to be empty":
                                                            mErrPasswordTextView.setVisibility(View.VISIBLE);
                                                            mErrPasswordTextView.setText(R.string.error_empty_password);
                                                            mPasswordEditText.setBackground(mErrorUnderline);
                                                            break;

                                                        // Password length limits reach the user only through
                                                        // these server messages.
                                                        case "Password length must be at least 6 characters long":
                                                            mErrPasswordTextView.setVisibility(View.VISIBLE);
                                                            mErrPasswordTextView.setText(R.string.error_length_6_password);
                                                            mPasswordEditText.setBackground(mErrorUnderline);
                                                            break;

                                                        case "Password length must be less than or equal to 100 characters long":
                                                            mErrPasswordTextView.setVisibility(View.VISIBLE);
                                                            mErrPasswordTextView.setText(R.string.error_length_100_password);
                                                            mPasswordEditText.setBackground(mErrorUnderline);
                                                            break;
                                                    }
                                                }
                                            }
                                            break;

                                        case "User is inactive":
                                            mErrEmailTextView.setVisibility(View.VISIBLE);
                                            mErrEmailTextView.setText(R.string.error_text_inactive_email);
                                            mEmailEditText.setBackground(mErrorUnderline);
                                            break;

                                        case "Invalid password.":
                                            mErrPasswordTextView.setVisibility(View.VISIBLE);
                                            mErrPasswordTextView.setText(R.string.error_wrong_password);
                                            mPasswordEditText.setBackground(mErrorUnderline);
                                            break;
                                    }
                                    break;

                                // For 404 and 500, a listed message either marks the email as
                                // unknown or shows a Toast about a server-side problem.
                                case 404:
                                    switch (errorBody.getMessage()) {

                                        case "Invalid email.":
                                            mErrEmailTextView.setVisibility(View.VISIBLE);
                                            mErrEmailTextView.setText(R.string.error_incorrect_email);
                                            mEmailEditText.setBackground(mErrorUnderline);
                                            break;

                                        case "Api client not found.":
                                            mToast.setText(R.string.error_problems_on_server);
                                            mToast.show();
                                            break;
                                    }
                                    break;

                                case 500:
                                    switch (errorBody.getMessage()) {

                                        case "Internal server error.":
                                            mToast.setText(R.string.error_internal_server);
                                            mToast.show();
                                            break;
                                    }
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(Throwable error) {
                super.failure(error);
                mRegisterButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);

                // An offline failure queues a SIGN_IN request under SignInActivity.class, with
                // username and password in that order as parameters, and onEvent reloads it when
                // the network returns. The first Request argument is this anonymous callback.
                if (!NetworkUtil.isNetworkAvailable()) {

                    mReloadLastRequest = true;

                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();

                    final Request request = new Request(this, RequestMethod.SIGN_IN, AuthorisationManager.class);

                    List paramList = new ArrayList();
                    paramList.add(username);
                    paramList.add(password);

                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(SignInActivity.class, request);
                }
            }
        });
    }

    /**
     * Registers a new account by email. Before calling signUp it checks the name against a
     * character whitelist and checks that the two passwords match, and the request goes out only
     * when both pass. Success restores the button, shows the signed-up dialog, posts
     * UpdateKeyboardDataEvent and broadcasts the login state. Error replies are mapped to fields
     * as in signIn.
     */
    private void signUpWordPress() {

        String email = mEmailEditText.getText().toString();
        String yourName = mYourNameEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        String retypePassword = mRetypePasswordEditText.getText().toString();

        // Must match the whole name: Latin letters, the escaped Unicode letter ranges, digits and
        // the other listed symbols, at least one character. Example: Ann Lee passes, and Ann!
        // fails because ! is not in the class.
        Pattern p = Pattern.compile("[A-Za-z\u0410-\u042f\u0430-\u044f\u0531-\u0556\u0561-\u05860-9-_ .]+",
                Pattern.UNICODE_CASE);

        // When called from onClick, email and name are already non-empty here. A name with any
        // character outside the class shows the invalid-characters error.
        if (!email.isEmpty() && !yourName.isEmpty()
                && !p.matcher(yourName).matches()) {
            mErrYourNameTextView.setVisibility(View.VISIBLE);
            mErrYourNameTextView.setText(R.string.error_text_invalid_characters);
            mYourNameEditText.setBackground(mErrorUnderline);
        } else if (password.length() > 5
                && (retypePassword.equals("") && !password.equals("")
                || !retypePassword.equals(password))) {
            if (password.equals("") && !retypePassword.equals("")) {
                // do not show error of retypePassword
                mErrRetypePasswordTextView.setVisibility(View.GONE);
                mRetypePasswordEditText.setBackground(mDefaultUnderline);
            } else {
                // show error of retypePassword
                mErrRetypePasswordTextView.setVisibility(View.VISIBLE);
                // Reached when the password has at least 6 characters and the retype differs, as
                // with secret1 against secret2. A password of 5 or fewer characters skips this
                // check and goes to the server, which replies with the length error.
                mErrRetypePasswordTextView.setText(R.string.error_text_match);
                mRetypePasswordEditText.setBackground(mErrorUnderline);
            }
        } else {

            // INVISIBLE keeps the button's space while the progress bar shows. signIn and
            // resetPassword use GONE instead.
            mRegisterButton.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);

            AuthorisationManager.getInstance().signUp(yourName, email, password,
                    new CallbackAdapter<StickerMarketResponse<SignUpResponse>>() {
                        @Override
                        public void success(StickerMarketResponse<SignUpResponse> response) {

                            mRegisterButton.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);

                            if (ResponseStatus.SUCCESS.getValue().equals(response.getMessage())) {
                                if (response.getData() != null) {
                                    // The dialog's OK then signs in with the same email and
                                    // password, so the new account is used at once.
                                    signedUpDialog();
                                    EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.ALL, true));
                                    Intent intent = new Intent("action_login_state");
                                    intent.putExtra("action_login_state", SoftKeyboard.KeyboardStateAction.STATE_LOGIN);

                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            super.failure(error);

                            mRegisterButton.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);

                            if (error != null) {
                                if (error.getBody() != null) {
                                    StickerMarketResponse errorBody = (StickerMarketResponse) error.getBody();

                                    if (errorBody.getStatus() > 0 && errorBody.getMessage() != null) {

                                        switch (errorBody.getStatus()) {

                                            case 400:
                                                switch (errorBody.getMessage()) {

                                                    case "Validation error":
                                                        if (errorBody.getDetails() != null) {
                                                            List<Details> mDetails = errorBody.getDetails();
                                                            if (mDetails.get(0) != null && mDetails.get(0).getMessage() != null) {

                                                                switch (mDetails.get(0).getMessage()) {

                                                                    case "Email Address is Already Registered.":
                                                                        mErrEmailTextView.setVisibility(View.VISIBLE);
                                                                        mErrEmailTextView.setText(R.string.error_already_registered_email);
                                                                        mEmailEditText.setBackground(mErrorUnderline);
                                                                        break;

                                                                    case "Email is not allowed to be empty":
                                                                        mErrEmailTextView.setVisibility(View.VISIBLE);
                                                                        mErrEmailTextView.setText(R.string.error_empty_email);
                                                                        mEmailEditText.setBackground(mErrorUnderline);
                                                                        break;

                                                                    case "Email must be a valid email":
                                                                        mErrEmailTextView.setVisibility(View.VISIBLE);
                                                                        mErrEmailTextView.setText(R.string.error_invalid_email);
                                                                        mEmailEditText.setBackground(mErrorUnderline);
                                                                        break;

                                                                    case "Name is not allowed to be empty":
                                                                        mErrYourNameTextView.setVisibility(View.VISIBLE);
                                                                        mErrYourNameTextView.setText(R.string.error_empty_name);
                                                                        mYourNameEditText.setBackground(mErrorUnderline);
                                                                        break;

                                                                    case "Password is not allowed to be empty":
                                                                        mErrPasswordTextView.setVisibility(View.VISIBLE);
                                                                        mErrPasswordTextView.setText(R.string.error_empty_password);
                                                                        mPasswordEditText.setBackground(mErrorUnderline);

                                                                        // A password error from the server replaces any
                                                                        // mismatch message shown by the client, so only one
                                                                        // password error is visible.
                                                                        if (mErrRetypePasswordTextView.getVisibility() == View.VISIBLE){
                                                                            mErrRetypePasswordTextView.setVisibility(View.GONE);
                                                                            mRetypePasswordEditText.setBackground(mDefaultUnderline);
                                                                        }
                                                                        break;

                                                                    case "Password length must be at least 6 characters long":
                                                                        mErrPasswordTextView.setVisibility(View.VISIBLE);
                                                                        mErrPasswordTextView.setText(R.string.error_length_6_password);
                                                                        mPasswordEditText.setBackground(mErrorUnderline);

                                                                        if (mErrRetypePasswordTextView.getVisibility() == View.VISIBLE){
                                                                            mErrRetypePasswordTextView.setVisibility(View.GONE);
                                                                            mRetypePasswordEditText.setBackground(mDefaultUnderline);
                                                                        }
                                                                        break;

                                                                    case "Password length must be less than or equal to 100 characters long":
                                                                        mErrPasswordTextView.setVisibility(View.VISIBLE);
                                                                        mErrPasswordTextView.setText(R.string.error_length_100_password);
                                                                        mPasswordEditText.setBackground(mErrorUnderline);
                                                                        if (mErrRetypePasswordTextView.getVisibility() == View.VISIBLE){
                                                                            mErrRetypePasswordTextView.setVisibility(View.GONE);
                                                                            mRetypePasswordEditText.setBackground(mDefaultUnderline);
                                                                        }
                                                                        break;
                                                                }
                                                            }
                                                        }
                                                        break;

                                                    case "Invalid password.":
                                                        mErrPasswordTextView.setVisibility(View.VISIBLE);
                                                        mErrPasswordTextView.setText(R.string.error_wrong_password);
                                                        mPasswordEditText.setBackground(mErrorUnderline);
                                                        break;
                                                }
                                                break;

                                            case 404:
                                                switch (errorBody.getMessage()) {

                                                    case "Invalid email.":
                                                        mErrEmailTextView.setVisibility(View.VISIBLE);
                                                        mErrEmailTextView.setText(R.string.error_incorrect_email);
                                                        mEmailEditText.setBackground(mErrorUnderline);
                                                        break;

                                                    case "Api client not found.":
                                                        mToast.setText(R.string.error_problems_on_server);
                                                        mToast.show();
                                                        break;
                                                }
                                                break;

                                            case 500:
                                                switch (errorBody.getMessage()) {

                                                    case "Internal server error.":
                                                        mToast.setText(R.string.error_internal_server);
                                                        mToast.show();
                                                        break;
                                                }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void failure(Throwable error) {
                            super.failure(error);

                            mRegisterButton.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);

                            // An offline failure sets mReloadLastRequest and warns. Unlike signIn,
                            // this path adds no sign-up request to RequestManager.
                            if (!NetworkUtil.isNetworkAvailable()) {

                                mReloadLastRequest = true;

                                Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
        }
    }

    /**
     * Checks first that the Play services package is installed and then that it is available. A
     * missing package switches the dialog to install mode and shows it. An unavailable but
     * resolvable status gets the enable dialog from checkPlayServices. Only when both checks pass
     * does getUsername start the account and token flow.
     */
    private void signInWithGoogle() {

        if (isGooglePlayServiceInstalled()) {
            if (checkPlayServices(this)) {
                getUsername();
            }
        } else {
            mInstallServices = true;
            installServicesDialog();
        }
    }

    /**
     * Sends a reset request for the entered email and shows the progress bar meanwhile. On
     * success, status 200 shows the reset-mail message and any other status the generic error.
     * 4000 ms later the form switches back to sign-in whatever the status was.
     */
    private void resetPassword() {

        mRegisterButton.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        String email = mEmailEditText.getText().toString();

        AuthorisationManager.getInstance().forgotPassword(email, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse response) {

                mRegisterButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);

                if (response.getStatus() == 200) {
                    mToast.setText(R.string.check_your_email_reset_password);
                    mToast.show();
                } else {
                    mToast.setText(R.string.something_went_wrong);
                    mToast.show();
                }

                // The Handler is created inside runOnUiThread, so it binds to the main looper
                // whichever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                changeToSignIn();
                            }
                        }, 4000);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);

                mRegisterButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);

                if (error != null) {
                    if (error.getBody() != null) {
                        StickerMarketResponse errorBody = (StickerMarketResponse) error.getBody();

                        if (errorBody.getStatus() > 0 && errorBody.getMessage() != null) {

                            switch (errorBody.getStatus()) {

                                case 400:
                                    switch (errorBody.getMessage()) {

                                        case "Invalid email.":
                                            mErrEmailTextView.setVisibility(View.VISIBLE);
                                            mErrEmailTextView.setText(R.string.error_empty_email);
                                            mEmailEditText.setBackground(mErrorUnderline);
                                            break;
                                    }
                                    break;

                                case 404:
                                    switch (errorBody.getMessage()) {

                                        case "User not found.":
                                            mErrEmailTextView.setVisibility(View.VISIBLE);
                                            mErrEmailTextView.setText(R.string.error_text_user_not_found);
                                            mEmailEditText.setBackground(mErrorUnderline);
                                            break;
                                    }
                                    break;

                                case 500:
                                    switch (errorBody.getMessage()) {

                                        case "Internal server error.":
                                            mToast.setText(R.string.error_internal_server);
                                            mToast.show();
                                            break;
                                    }
                            }
                        }
                    }
                }
            }

            @Override
            public void failure(Throwable error) {
                super.failure(error);
                mRegisterButton.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);

                // An offline failure only warns. Reset requests are not queued and do not set
                // mReloadLastRequest.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }
}
