/*
 * Shows the About screen: it binds views with ButterKnife, colours part of the logo text white,
 * and sets the version label and title. It also sets up a toolbar with an up button. The terms and
 * privacy buttons each start WebViewActivity with a "webView" extra naming the page. They do so
 * only when NetworkUtil reports a connection; otherwise a Snackbar is shown on mSnackBarView.
 */
package com.velronix.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;

import java.util.Locale;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are assigned by the generated binder during ButterKnife.bind in onCreate, so
     * they are null before that call and cannot be private.
     */
    @BindView(R.id.version)
    CustomTextView appVersion;

    @BindView(R.id.titleAbout)
    CustomTextView title;

    @BindView(R.id.appTerms)
    CustomTextView appTermsTextView;

    @BindView(R.id.termsOfUse)
    CustomButton termsButton;

    @BindView(R.id.privacyPolicy)
    CustomButton privacyButton;

    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;

    @BindView(R.id.snackBarView)
    View mSnackBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        termsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        termsButton.setPaintFlags(termsButton.getPaintFlags());
        privacyButton.setPaintFlags(privacyButton.getPaintFlags());

        // Span ends are exclusive, so each branch colours 14 characters. That is indexes 8 to 21
        // when the device's display language equals system_language_ru, and 0 to 13 otherwise. The
        // string must be at least that long, or setSpan throws IndexOutOfBoundsException.
        Spannable spannable = new SpannableString(getString(R.string.velronix_logo));
        if (getString(R.string.system_language_ru).equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
            spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 8, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        appTermsTextView.setText(spannable);

        String version = "1.2.3";

        appVersion.setText(version);

        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            title.setLetterSpacing(0.09f);
        }

        title.setText(R.string.velronix_for_android);

        configureToolBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the screen name is reported each time, not
        // only on creation.
        StickerMarketApplication.getInstance().sendScreenName("About");
    }

    private void configureToolBar() {
        mToolbar = (Toolbar) findViewById(R.id.mainToolbar);
        // Zero insets let toolbar content start at the very edge instead of after the default
        // inset.
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);

        // getSupportActionBar can return null, so the up-button setup is skipped in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method returns true for every item, so items other than home are consumed without
        // reaching the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // Connectivity is checked at click time, not at creation, so going offline after the
        // screen opens still shows the Snackbar. The two launches differ only in the extra value.
        switch (view.getId()) {
            case R.id.termsOfUse:
                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                } else {
                    Intent termsOfUseIntent = new Intent(this, WebViewActivity.class);
                    termsOfUseIntent.putExtra("webView", "termsOfUse");
                    startActivity(termsOfUseIntent);
                }
                break;
            case R.id.privacyPolicy:
                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG).show();
                } else {
                    Intent privacyPolicyIntent = new Intent(this, WebViewActivity.class);
                    privacyPolicyIntent.putExtra("webView", "privacyPolicy");
                    startActivity(privacyPolicyIntent);
                }
                break;
            default:
        }
    }
}
