/*
 * Shows a web page inside the app, chosen by the "webView" intent extra: one of several fixed
 * pages (partner sign-up, terms of use, privacy policy, FAQ) or an outside link passed in the
 * "link" extra. onCreate binds views, sets up the toolbar and the WebView, then picks the page.
 * The progress bar is hidden when a page finishes or when a link will not be loaded. Back and the
 * toolbar's up button both step through the WebView's history before leaving the activity. A
 * sign-in path authenticates with stored credentials and loads the partner page with web tokens,
 * clearing the INTENT_BECOME_CREATOR preference on every outcome.
 */
package com.velronix.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.Details;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.SignInData;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import retrofit.RetrofitError;

/**
 * The lint warning about enabling JavaScript is suppressed for the whole class because onCreate
 * turns it on.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity  extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;

    @BindView(R.id.pageName)
    TextView pageName;

    @BindView(R.id.progress)
    MaterialProgressBar mProgress;

    @BindView(R.id.linkURL)
    TextView linkURL;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_web_view);

        ButterKnife.bind(this);

        configureToolBar();

        webView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays pages out at their wide width and scales them to
        // fit the screen. Built-in zoom lets the user pinch to read.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The user agent is replaced entirely by a fixed string rather than appended to, so pages
        // see only that value.
        webView.getSettings().setUserAgentString("webView");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hiding is the only change made here. Nothing shows the bar again, so later
                // navigations run without it.
                if (mProgress.getVisibility() == View.VISIBLE) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });

        // Each branch re-reads the "webView" extra and compares it with a fixed key. A key that
        // matches no branch loads nothing and leaves the page name and progress bar untouched.
        if (getIntent() != null) {
            if (getIntent().getStringExtra("webView").equals("becomeCreator")) {
                // The partner page hides the link line and sets no page name.
                linkURL.setVisibility(View.GONE);
                webView.loadUrl("https://sticker.market/#!/for-partners-app");
            } else if (getIntent().getStringExtra("webView").equals("termsOfUse")) {
                pageName.setText(R.string.terms_of_use);
                webView.loadUrl("https://sticker.market/#!/terms-of-use");
            } else if (getIntent().getStringExtra("webView").equals("privacyPolicy")) {
                pageName.setText(R.string.privacy_policy);
                webView.loadUrl("https://sticker.market/#!/privacy-policy");
            } else if (getIntent().getStringExtra("webView").equals("faq")) {
                pageName.setText(R.string.faq_txt);
                webView.loadUrl("https://sticker.market/#!/faq");
            } else if (getIntent().getStringExtra("webView").equals("sourceLink")) {
                // For an outside link, the raw link text is shown under the title whether or not
                // it gets loaded.
                String link = getIntent().getStringExtra("link");
                linkURL.setVisibility(View.VISIBLE);
                linkURL.setText(link);
                // Only http and https links are loaded. Anything else leaves the view blank and
                // hides the progress bar, since no page will finish.
                if (URLUtil.isHttpsUrl(link) || URLUtil.isHttpUrl(link)) {
                    webView.loadUrl(link);
                } else {
                    mProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, so only a back press on the first page
        // closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void configureToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        // Zero insets let the toolbar content start at the very edge instead of at the default
        // offset.
        mToolbar.setContentInsetsAbsolute(0,0);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            // The built-in title is hidden because pageName carries the title. The home button
            // becomes the up arrow handled in onOptionsItemSelected.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up is routed through onBackPressed, so it also steps back through web history.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void signInForWeb() {
        pageName.setText(R.string.become_a_creator);

        // The email falls back to an empty string. The password is stored Base64-encoded and is
        // decoded here before being sent.
        String email = Preferences.EMAIL.get("");
        String password = new String(Base64.decode(Preferences.PASSWORD.get(null).getBytes(), Base64.DEFAULT));

        AuthorisationManager.getInstance().signIn(
                email,
                password,
                new CallbackAdapter<StickerMarketResponse<SignInData>>() {

                    @Override
                    public void success(StickerMarketResponse<SignInData> signInData) {
                        // Success is judged by the message text, not a status code. Only the exact
                        // "Success" message loads the page.
                        if (signInData.getMessage().equals("Success")) {
                            linkURL.setVisibility(View.GONE);
                            // Both tokens are read from preferences rather than from signInData. A
                            // missing token is sent as an empty string.
                            webView.loadUrl("https://sticker.market/#!/for-partners?access_token="
                                    + Preferences.ACCESS_TOKEN_FOR_WEB.get("")
                                    + "&refresh_token="
                                    + Preferences.REFRESH_TOKEN_FOR_WEB.get("")
                                    + "&become_creator=true"
                                    + "&pre_registration=false"
                                    + "&webView=true");
                            // The flag is cleared on every outcome of the sign-in, here and in
                            // each callback below.
                            Preferences.INTENT_BECOME_CREATOR.set(false);
                        } else {
                            // Any other message is shown to the user as a toast, and no page is
                            // loaded.
                            Toast.makeText(WebViewActivity.this, signInData.getMessage(), Toast.LENGTH_LONG).show();
                            Preferences.INTENT_BECOME_CREATOR.set(false);
                        }
                    }


                    @Override
                    public void reload(ResponseStatus status) {
                        super.reload(status);
                        Preferences.INTENT_BECOME_CREATOR.set(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // On an HTTP failure, the title set at the start is cleared and the
                        // spinner stopped before the error body is examined.
                        pageName.setText("");
                        mProgress.setVisibility(View.GONE);
                        Preferences.INTENT_BECOME_CREATOR.set(false);

                        // The error body is read as a StickerMarketResponse. If there is no body
                        // or no message, nothing more is inspected and the method returns.
                        StickerMarketResponse response = (StickerMarketResponse) error.getBody();
                        if (response == null || response.getMessage() == null) {
                            return;
                        }
                        int responseStatus = response.getStatus();
                        String title = response.getMessage();
                        switch (responseStatus) {
                            case 400:
                                switch (title) {
                                    case "Validation error":
                                        List<Details> mDetails = response.getDetails();
                                        switch (mDetails.get(0).getMessage()) {
                                            case "Email is not allowed to be empty":

                                                break;
                                            case "Email must be a valid email":

                                                break;
                                            case "Password is not allowed to be empty":

                                                break;
                                            case "Password length must be at least 6 characters long":

                                                break;
                                            case "Password length must be less than or equal to 100 characters long":

                                                break;
                                        }
                                        break;
                                    case "User is inactive":

                                        break;
                                    case "Invalid password.":

                                        break;
                                }
                                break;
                            case 404:
                                switch (title) {
                                    case "Invalid email.":

                                        break;
                                    case "Api client not found.":

                                        break;
                                }
                                break;
                            case 500:
                                switch (title) {
                                    case "Internal server error.":

                                        break;
                                }
                                break;
                        }
                    }

                    @Override
                    public void failure(Throwable error) {
                        // A non-HTTP failure also stops the spinner and clears the flag, both
                        // before the base handler runs.
                        mProgress.setVisibility(View.GONE);
                        Preferences.INTENT_BECOME_CREATOR.set(false);
                        super.failure(error);
                        if (!NetworkUtil.isNetworkAvailable()) {

                        }
                    }
                });
    }





}
