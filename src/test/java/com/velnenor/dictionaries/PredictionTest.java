/*
 * Tests of Prediction's suggestion lists over the English dictionary downloaded at sign-in, and
 * one test of PredictionHelper reading the sentence before the cursor. Before each test, the app
 * is reset, the user signs in and the download is finished, and then the test waits until "hel"
 * yields "help". It checks completion of the typed word, next words after a space and corrections,
 * and how the auto-correction and suggestion switches, toggled through the settings screens,
 * change those lists.
 */
package com.velnenor.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velnenor.ui.settings.MainSettingsActivity;
import com.velnenor.ui.settings.SettingsScreens;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The suggestion strip's word lists from Prediction, over the English dictionary the signed-in
 * user downloads from the replacement server, through the native library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PredictionTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own Prediction.
     */
    private final Prediction mPrediction = new Prediction();

    @Before
    public void signInWithEnglish() throws Exception {
        DictionaryTestSupport.freshStart();
        TestApplication.signIn();
        DictionaryTestSupport.finishDownload(Preferences.DOWNLOADED_DICT_EN.get(-1L), true);
        // Loading is asynchronous, so the setup polls until the dictionary answers instead of
        // asserting once.
        TestApplication.waitFor(() -> DictionaryTestSupport.suggest(mPrediction, "hel", " hel", false).toString().contains("help"));
    }

    @Test
    public void completesTheWordBeingTyped() {
        List<CharSequence> words = DictionaryTestSupport.suggest(mPrediction, "hel", " hel", false);
        // Index 0 holds the typed word itself; the completions follow it.
        assertEquals("hel", words.get(0).toString());
        assertTrue(words.toString(), words.toString().contains("help"));
    }

    @Test
    public void offersNextWordsAfterASpace() {
        // With nextWord true and an empty typed word, the list predicts from the sentence's last
        // words; here "you" must rank first.
        List<CharSequence> words = DictionaryTestSupport.suggest(mPrediction, "", " how are ", true);
        assertEquals("you", words.get(0).toString());
    }

    @Test
    public void wordsOfOtherScriptsAreReadBeforeTheCursor() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("Привет, как дела");
        field.setSelection(field.length());
        // The expected text has the comma dropped and a space put before the first word, for
        // Cyrillic just as for Latin script.
        assertEquals(" Привет как дела", PredictionHelper.getLastTypedSentence(field.onCreateInputConnection(new EditorInfo())));
    }

    @Test
    public void correctsAMisspeltWord() {
        List<CharSequence> words = DictionaryTestSupport.suggest(mPrediction, "teh", " teh", false);
        assertEquals("the", words.get(1).toString());
        // isCorrectedWord reports whether the last query replaced the typed word, here "teh" by
        // "the" at index 1.
        assertTrue(mPrediction.isCorrectedWord());
    }

    @Test
    public void autoCorrectionSwitchedOffLeavesTheMisspeltWord() {
        switchOff(R.string.settings_auto_correction);

        List<CharSequence> words = DictionaryTestSupport.suggest(mPrediction, "teh", " teh", false);
        assertEquals("the", words.get(1).toString());
        // With auto-correction off, "the" is still offered at the same index but is no longer
        // flagged as a correction.
        assertFalse(mPrediction.isCorrectedWord());
    }

    @Test
    public void suggestionsSwitchedOffLeaveOnlyCorrections() {
        switchOff(R.string.settings_show_suggestion);

        // With suggestions off, both kinds of query return these fixed short lists instead of
        // dictionary completions.
        assertEquals("[hel, he, her]", DictionaryTestSupport.suggest(mPrediction, "hel", " hel", false).toString());
        assertEquals("[The, I, Hi]", DictionaryTestSupport.suggest(mPrediction, "", " how are ", true).toString());
    }

    /** The switch of the keyboard settings turned off. */
    private static void switchOff(int keyId) {
        MainSettingsActivity settings = SettingsScreens.open();
        SettingsScreens.clickPreference(settings, settings.getString(R.string.settings_keyboard_title));
        SettingsScreens.clickKey(settings, keyId);
        SettingsScreens.closeAll();
    }
}
