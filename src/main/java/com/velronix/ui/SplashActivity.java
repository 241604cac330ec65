/*
 * Routes the app at launch or when the activity receives a deep link. If the intent carries a data
 * URI, the URI is stored in preferences. A signed-in user with a URI containing "/template/" or
 * "/sticker/" is handed straight to FirebaseIndexHelper, and the splash closes without being
 * drawn. Every other case shows the animated splash, records picking mode in DataHolder, and after
 * one second checks the stored refresh token with AuthorisationManager. The result decides between
 * HomeActivity, MarketActivity and SignInActivity, and a local broadcast reports the login state
 * to the keyboard.
 */
package com.velronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velronix.R;
import com.velronix.SoftKeyboard;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.services.firebase.FirebaseIndexHelper;
import com.velronix.utils.DataHolder;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;

public class SplashActivity extends BaseActivity {

    /**
     * Set only by checkIfInPickingMode and never reset in this class; read by the SUCCESS branch
     * to open MarketActivity instead of HomeActivity.
     */
    private boolean inMessengerReplyMode;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The launch intent goes through the same routing as a later one, so the layout is set
        // only when splashScreen runs.
        onNewIntent(getIntent());

    }

    private void checkIfInPickingMode() {
        // An intent without ACTION_PICK leaves both this field and DataHolder unchanged. When it
        // matches, the flag is also copied into the DataHolder singleton.
        if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
            inMessengerReplyMode = true;
            DataHolder.getInstance().setInMessengerReplyMode(inMessengerReplyMode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored DEEP_LINKING_URI is kept when no user is signed in. It is removed after the
        // splash starts for other links and for intents with no data. Example: a sticker link with
        // a user present goes to navigateDeepLinkingUri and finishes, and the splash never
        // appears.
        if (getIntent().getData() != null) {
            String targetUri = getIntent().getData().toString();
            // navigateDeepLinkingUri receives only the activity, not the URI, and the URI is saved
            // here before that call.
            Preferences.DEEP_LINKING_URI.set(targetUri);
            if (UserManager.getInstance().getUser() != null) {
                if (targetUri.contains("/template/") || targetUri.contains("/sticker/")) {
                    FirebaseIndexHelper.navigateDeepLinkingUri(this);
                    finish();
                } else {
                    splashScreen();
                    Preferences.DEEP_LINKING_URI.remove();
                }
            } else {
                splashScreen();
            }
        } else {
            splashScreen();
            Preferences.DEEP_LINKING_URI.remove();
        }
    }

    private void splashScreen() {
        // The fullscreen flag is set before setContentView, so the splash layout is first drawn
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        final ImageView mLogo = (ImageView) findViewById(R.id.logo);

        final Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.home_buttons_start);

        mLogo.startAnimation(mAnimation);

        // This runs before the delayed callback is posted, so inMessengerReplyMode is settled by
        // the time the login result is read.
        checkIfInPickingMode();

        int SPLASH_DISPLAY_LENGTH = 1000;
        // The Runnable runs on the looper of the thread that created the Handler, 1000 ms after
        // posting, while the logo animation plays.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The token is read with a "" default. A missing or empty token skips the network
                // check and opens sign-in with no transition animation.
                if (Preferences.REFRESH_TOKEN.get("") != null
                        && !Preferences.REFRESH_TOKEN.get("").isEmpty()) {
                    AuthorisationManager.getInstance().loggedIn(new CallbackAdapter<ResponseStatus>() {
                        @Override
                        public void success(ResponseStatus responseStatus) {
                            Intent broadcastIntent;
                            switch (responseStatus) {
                                case SUCCESS:
                                    Intent intent;
                                    // Both destinations get the extra keyboardSetup="setup". Reply
                                    // mode chooses MarketActivity.
                                    intent = new Intent(SplashActivity.this, inMessengerReplyMode ? MarketActivity.class : HomeActivity.class);
                                    intent.putExtra("keyboardSetup", "setup");
                                    startActivity(intent);
                                    finish();
                                    // The action name is reused as the extra key. SUCCESS sends
                                    // STATE_LOGIN, NO_SESSION sends STATE_LOGOUT, and FAILURE
                                    // sends nothing.
                                    broadcastIntent = new Intent("action_login_state");
                                    broadcastIntent.putExtra("action_login_state",
                                            SoftKeyboard.KeyboardStateAction.STATE_LOGIN);
                                    LocalBroadcastManager.getInstance(getApplicationContext())
                                            .sendBroadcast(broadcastIntent);
                                    break;
                                case NO_SESSION:
                                    intent = new Intent(getApplicationContext(), SignInActivity.class);
                                    // Started from the application context, so NEW_TASK is
                                    // required. CLEAR_TASK drops the existing task, which leaves
                                    // sign-in as the only activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    broadcastIntent = new Intent("action_login_state");
                                    broadcastIntent.putExtra("action_login_state",
                                            SoftKeyboard.KeyboardStateAction.STATE_LOGOUT);
                                    LocalBroadcastManager.getInstance(getApplicationContext())
                                            .sendBroadcast(broadcastIntent);
                                    finish();
                                    break;
                                case FAILURE:
                                    intent = new Intent(SplashActivity.this, SignInActivity.class);
                                    startActivity(intent);
                                    // Called right after startActivity, so the fade pair applies
                                    // to this switch to sign-in.
                                    overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                                    finish();
                                    break;
                            }
                        }

                        @Override
                        public void failure(Throwable body) {
                            // Only an offline failure leaves the splash, and it opens home without
                            // reply-mode routing. A failure while online opens sign-in, as a
                            // FAILURE status does.
                            if (!NetworkUtil.isNetworkAvailable()) {
                                Intent mainIntent = new Intent(SplashActivity.this, HomeActivity.class);
                                mainIntent.putExtra("keyboardSetup", "setup");
                                startActivity(mainIntent);
                                finish();
                            } else {
                                Intent signInIntent = new Intent(SplashActivity.this, SignInActivity.class);
                                startActivity(signInIntent);
                                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                                finish();
                            }
                        }
                    });
                } else {
                    Intent mainIntent = new Intent(SplashActivity.this, SignInActivity.class);
                    startActivity(mainIntent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
}
