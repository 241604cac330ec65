/*
 * Checks the About screen and WebViewActivity: About shows the version, and its terms and privacy
 * links each start WebViewActivity on the expected page and title. In sourceLink mode, a web link
 * is loaded and a file link is not. web() builds each started intent into a fully set-up activity,
 * and the shadow WebView's last loaded URL shows what was requested.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AboutAndWebViewActivityTest {

    /**
     * setup() runs create, start and resume, so the activity has read its extras and called
     * loadUrl before the assertions.
     */
    private static WebViewActivity web(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aboutShowsVersionAndOpensTermsAndPrivacyPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.2.3", ((TextView) about.findViewById(R.id.version)).getText().toString());

        about.findViewById(R.id.termsOfUse).performClick();
        // getNextStartedActivity consumes the intent the click started, so the privacy click below
        // is read on its own.
        WebViewActivity terms = web(shadowOf(about).getNextStartedActivity());
        assertEquals("https://sticker.market/#!/terms-of-use",
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.terms_of_use),
                ((TextView) terms.findViewById(R.id.pageName)).getText().toString());

        about.findViewById(R.id.privacyPolicy).performClick();
        WebViewActivity privacy = web(shadowOf(about).getNextStartedActivity());
        assertEquals("https://sticker.market/#!/privacy-policy",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void sourceLinkLoadsOnlyWebAddresses() {
        // Base intent; each case copies it with new Intent(intent) before adding its own link
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("webView", "sourceLink");
        WebViewActivity http = web(new Intent(intent).putExtra("link", "https://gifs.example/cat-jump"));
        assertEquals("https://gifs.example/cat-jump",
                shadowOf((WebView) http.findViewById(R.id.webView)).getLastLoadedUrl());
        // For a web address, the link bar is shown.
        assertEquals(View.VISIBLE, http.findViewById(R.id.linkURL).getVisibility());

        // A file: link loads nothing, so the last URL is null, and the progress bar is hidden.
        WebViewActivity other = web(new Intent(intent).putExtra("link", "file:///etc/passwd"));
        assertEquals(null, shadowOf((WebView) other.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.GONE, other.findViewById(R.id.progress).getVisibility());
    }
}
