/*
 * Robolectric tests of the English dictionary download that signing in starts. Before each test,
 * DictionaryTestSupport.freshStart resets the app's singletons and the native model, the user
 * signs in, and the test reads the download id the app stored and gets the shadowed
 * DownloadManager. Each test then ends that one request through
 * DictionaryTestSupport.finishDownload, as a success, a failure or a truncated zip. It checks the
 * unzipped files, the suggestions, the progress text in the language settings and the toast. The
 * settings screens a test opens are closed after it.
 */
package com.velnenor.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.velnenor.dictionaries.languageutils.GrFileInfo;
import com.velnenor.dictionaries.languageutils.LanguageInfo;
import com.velnenor.ui.settings.MainSettingsActivity;
import com.velnenor.ui.settings.SettingsScreens;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.data.LanguageType;
import com.velronix.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The English dictionary of the signed-in user: downloaded from the replacement server, unzipped
 * and loaded; its progress in the language settings; a failed download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DictionaryDownloadTest {

    private long mDownloadId;
    private Fragment mLanguages;
    private ShadowDownloadManager mDownloads;

    @Before
    public void signIn() throws Exception {
        DictionaryTestSupport.freshStart();
        TestApplication.signIn();
        // Read only after signIn, because the tests expect the English request to exist by then;
        // -1 is the fallback when no id was stored.
        mDownloadId = Preferences.DOWNLOADED_DICT_EN.get(-1L);
        mDownloads = Shadows.shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @After
    public void closeSettings() {
        SettingsScreens.closeAll();
    }

    @Test
    public void signInDownloadsUnzipsAndLoadsEnglish() throws Exception {
        // The request must target the English zip on the test server, whose URL varies per run, so
        // it is built from server().url().
        assertEquals(TestApplication.server().url() + "/languages/en/gr_files.zip",
                Shadows.shadowOf(mDownloads.getRequest(mDownloadId)).getUri().toString());

        // finishDownload writes the zip, runs LanguageDownloadService and broadcasts completion.
        // Unzipping and loading follow asynchronously, so the lines below wait rather than assert
        // at once.
        DictionaryTestSupport.finishDownload(mDownloadId, true);

        GrFileInfo english = LanguageInfo.getInstatnce(RuntimeEnvironment.getApplication()).getGrFileInfo(LanguageType.ENGLISH);
        TestApplication.waitFor(english::fileExists);
        // The unzipped folder must hold three entries, and the zip must be gone once it is
        // unpacked.
        assertEquals(3, new File(english.unzipPath).list().length);
        assertFalse(english.zipExists());
        // freshStart left the native model empty, so "help" offered for "hel" proves the
        // downloaded dictionary was loaded.
        TestApplication.waitFor(() -> DictionaryTestSupport.suggest(new Prediction(), "hel", " hel", false).toString().contains("help"));
    }

    @Test
    public void languageSettingsShowTheDownloadProgress() throws Exception {
        showDownloadAtThirtyPercent();

        DictionaryTestSupport.finishDownload(mDownloadId, true);
        // waitShown lets the main looper run, so the RecyclerView rebinds the row and hides its
        // progress after completion.
        DictionaryTestSupport.waitShown(() -> !englishRowProgress().isShown());
    }

    @Test
    public void failedDownloadIsReportedAndNotRetried() throws Exception {
        showDownloadAtThirtyPercent();

        DictionaryTestSupport.finishDownload(mDownloadId, false);
        DictionaryTestSupport.waitShown(() -> !englishRowProgress().isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dictionary_download_failed),
                ShadowToast.getTextOfLatestToast());
        // About one second (20 × 50 ms) of main-looper work and real time, so that any retry would
        // have been queued before the count is checked.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, mDownloads.getRequestCount());
    }

    @Test
    public void aBrokenZipIsReportedAndLeavesNoDictionary() throws Exception {
        // The third argument truncates the zip to half its length, so unzipping it must fail.
        DictionaryTestSupport.finishDownload(mDownloadId, true, true);

        TestApplication.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.dictionary_download_failed)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LanguageInfo.getInstatnce(RuntimeEnvironment.getApplication()).getGrFileInfo(LanguageType.ENGLISH).fileExists());
    }

    /** The language settings opened while the download is under way, at 60 of 200 bytes. */
    private void showDownloadAtThirtyPercent() {
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(mDownloads.getRequest(mDownloadId));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(200);
        request.setBytesSoFar(60);
        // The request is set to running before the screen opens, so the row's first bind already
        // sees 60 of 200 bytes, which gives 30 and the text "30 %".
        openLanguageSettings();
        DictionaryTestSupport.waitShown(() -> "30 %".equals(englishRowProgress().getText().toString())
                && englishRowProgress().isShown());
    }

    private void openLanguageSettings() {
        MainSettingsActivity settings = SettingsScreens.open();
        SettingsScreens.clickPreference(settings, settings.getString(R.string.language_selection_title));
        mLanguages = SettingsScreens.shown(settings);
    }

    private TextView englishRowProgress() {
        RecyclerView list = (RecyclerView) mLanguages.getView().findViewById(R.id.languages_list);
        // getChildAt(1) relies on English being the second row that is laid out; other languages
        // or a different order would read the wrong row.
        return (TextView) list.getChildAt(1).findViewById(R.id.language_dict_download_process_value);
    }

}
