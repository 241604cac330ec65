/*
 * Edits the user dictionary through the settings screens and checks both the editor's word list
 * and what Prediction suggests. Before each test the English dictionary download is completed, and
 * the test waits until "hel" is completed to "help", so prediction is working before any word is
 * added. restart() stands in for a new process: it closes the activities, clears the native user
 * unigrams and loads English again. A word still predicted after it must therefore come from what
 * was stored on disk. openEditor replaces mSettings each time, and the list helpers read the
 * current activity.
 */
package com.velnenor.ui.settings.wordseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velnenor.dictionaries.DictionaryTestSupport;
import com.velnenor.dictionaries.Prediction;
import com.velnenor.dictionaries.languageutils.StickerDictHelper;
import com.velnenor.ui.settings.MainSettingsActivity;
import com.velnenor.ui.settings.SettingsScreens;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.data.LanguageType;
import com.velronix.stickerdictionary.StickerDictNative;
import com.velronix.utils.Preferences;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The user dictionary of the signed-in user, edited from the keyboard settings (Dictionaries, Edit
 * your dictionary, English) and used by prediction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UserDictionaryEditorTest {

    private MainSettingsActivity mSettings;

    @Before
    public void signInWithEnglish() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);   // the user taps
        DictionaryTestSupport.freshStart();
        TestApplication.signIn();
        // The stored download id, or -1 when none is stored, is marked as finished successfully.
        DictionaryTestSupport.finishDownload(Preferences.DOWNLOADED_DICT_EN.get(-1L), true);
        // Prediction is polled because the dictionary loads after the download finishes.
        TestApplication.waitFor(() -> completions("hel").contains("help"));
    }

    @After
    public void closeSettings() {
        SettingsScreens.closeAll();
    }

    @Test
    public void addedWordIsPredictedAndKeptAcrossARestart() throws Exception {
        openEditor();
        addWord("zorblax");
        assertTrue(completions("zorb").contains("zorblax"));

        restart();
        // Predicted again after restart, so the word was kept beyond native memory.
        assertTrue(completions("zorb").contains("zorblax"));
        openEditor();
        assertEquals(List.of("zorblax"), words());
    }

    @Test
    public void removedWordIsNoLongerPredicted() throws Exception {
        openEditor();
        addWord("zorblax");
        // The edit menu item makes each row show its delete button.
        Shadows.shadowOf(mSettings).clickMenuItem(R.id.edit_user_word);
        DictionaryTestSupport.waitShown(() -> deleteButton(0) != null && deleteButton(0).isShown());
        deleteButton(0).performClick();
        // The wait ends once the adapter has no rows left, after which prediction must no longer
        // complete the word.
        DictionaryTestSupport.waitShown(() -> wordList().getAdapter().getItemCount() == 0);
        assertFalse(completions("zorb").contains("zorblax"));

        restart();
        openEditor();
        assertEquals(List.of(), words());
    }

    @Test
    public void aWordWithDigitsIsNotTaken() throws Exception {
        openEditor();
        typeWord("ab1");

        // A word containing a digit leaves no row in the list and is not offered by prediction.
        DictionaryTestSupport.waitShown(() -> wordList().getAdapter().getItemCount() == 0);
        assertFalse(completions("ab").contains("ab1"));
    }

    @Test
    public void deletingTheUserWordsForgetsThem() throws Exception {
        openEditor();
        addWord("zorblax");
        mSettings.onBackPressed();
        // Two steps back, from the editor through the language choice, return to the dictionary
        // screen, which holds the delete-dictionary row.
        mSettings.onBackPressed();
        ShadowLooper.idleMainLooper();
        SettingsScreens.clickKey(mSettings, R.string.user_delete_dict_key);
        // The dialog's yes button confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        assertFalse(completions("zorb").contains("zorblax"));
        restart();
        openEditor();
        assertEquals(List.of(), words());
    }

    private void openEditor() {
        mSettings = SettingsScreens.open();
        // The path is: Dictionaries row, then the editor row, then the English row, each found on
        // the shown preference list.
        SettingsScreens.clickPreference(mSettings, mSettings.getString(R.string.keyboard_settings_dictionary));
        SettingsScreens.clickKey(mSettings, R.string.user_dict_editor_key);
        SettingsScreens.clickKey(mSettings, R.string.keyboard_settings_dictionary_language_us);
        // Waits for both the editor fragment and its adapter, since words() and row() cast and
        // read the adapter.
        DictionaryTestSupport.waitShown(() -> SettingsScreens.shown(mSettings) instanceof UserDictionaryEditorFragment
                && wordList().getAdapter() != null);
    }

    /** The add button, the word typed into the new row, and Done on the keyboard. */
    private void addWord(String word) {
        typeWord(word);
        // The new row loses focus once Done is handled, which marks the word as taken.
        DictionaryTestSupport.waitShown(() -> !row(0).hasFocus());
    }

    private void typeWord(String word) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the add button ignores taps within a second of the last
        // An empty list shows add_first_word; once there are words, add_new_word is used instead.
        mSettings.findViewById(wordList().getAdapter().getItemCount() == 0 ? R.id.add_first_word : R.id.add_new_word).performClick();
        // The new row appears at position 0 and takes the focus, and only then is the text set.
        DictionaryTestSupport.waitShown(() -> wordList().findViewHolderForAdapterPosition(0) != null
                && row(0).hasFocus());
        row(0).setText(word);
        // The editor action is delivered to the row as the keyboard's Done key would deliver it.
        row(0).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** What a new process would have: the files, not the native memory; the keyboard loads English. */
    private void restart() throws Exception {
        SettingsScreens.closeAll();
        DictionaryTestSupport.freshStart();
        // Clearing the in-memory user unigrams forces any user word predicted later to come from
        // files.
        StickerDictNative.clearUserUnigram();
        StickerDictHelper.getInstance(RuntimeEnvironment.getApplication()).initStickerDict(LanguageType.ENGLISH, false);
    }

    private RecyclerView wordList() {
        return (RecyclerView) mSettings.findViewById(R.id.words_recycler_view);
    }

    private EditText row(int position) {
        // Assumes position 0 is bound; callers wait for that first.
        return (EditText) wordList().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.word_view);
    }

    private View deleteButton(int position) {
        RecyclerView.ViewHolder holder = wordList().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.delete_user_word);
    }

    private List<String> words() {
        List<String> words = new ArrayList<>();
        EditorWordsAdapter adapter = (EditorWordsAdapter) wordList().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            words.add(adapter.getItem(i));
        }
        return words;
    }

    private static String completions(String typed) {
        // The suggestions are turned into one string, so contains() matches any substring of it,
        // not only whole words.
        return DictionaryTestSupport.suggest(new Prediction(), typed, " " + typed, false).toString();
    }
}
