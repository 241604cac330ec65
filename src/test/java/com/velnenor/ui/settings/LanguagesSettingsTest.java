/*
 * Exercises the language settings after a fresh sign-in. Each test works through the languages
 * RecyclerView and the preference screens, then checks up to three results: the list rows, the
 * keyboards KeyboardFactory reports as enabled, and the languages the server returns for the user.
 * In the list, adapter position 0 is not a language and the last position holds the add-languages
 * row, so languages sit at positions 1 to count-2; row(n) and rowTitles rely on this. Server
 * checks poll through waitFor because the update reaches the server after the screen changes.
 */
package com.velnenor.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velnenor.dictionaries.DictionaryTestSupport;
import com.velnenor.keyboards.KeyboardAddOnAndBuilder;
import com.velnenor.keyboards.KeyboardFactory;
import com.velnenor.ui.settings.adapter.LanguagesAdapter;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.data.KeyboardSwitchMethodType;
import com.velronix.model.data.LanguageType;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.Languages;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard languages of the signed-in user (seeded with English): added, switched off,
 * reordered and removed in the language settings, sent to the server and offered by the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LanguagesSettingsTest {

    /**
     * Replaced when keyboardSettings() opens a new activity; row(), list() and addLanguage then
     * read that activity.
     */
    private MainSettingsActivity mSettings;

    @Before
    public void signIn() throws Exception {
        DictionaryTestSupport.freshStart();
        TestApplication.signIn();
        // Each test starts on the languages list: the settings are opened and the language
        // selection row is clicked.
        mSettings = SettingsScreens.open();
        SettingsScreens.clickPreference(mSettings, mSettings.getString(R.string.language_selection_title));
    }

    /** The server's user goes back to English alone, as seeded, for the next tests. */
    @After
    public void seededLanguagesAgain() {
        // Closing first means the closing screens' requests are among those finishRequests lets
        // through before the reset.
        SettingsScreens.closeAll();
        // What the test and the closing screens sent lands first, so none of it follows the reset.
        TestApplication.finishRequests();
        Preferences.KEYBOARD_LANGUAGE_EN.set(true);
        // English is switched on and the three others off, then updateLanguages sends that state.
        for (Preferences<Boolean> other : new Preferences[]{Preferences.KEYBOARD_LANGUAGE_ES, Preferences.KEYBOARD_LANGUAGE_FR,
                Preferences.KEYBOARD_LANGUAGE_DE}) {
            other.set(false);
        }
        UserManager.getInstance().updateLanguages();
        // Waits until the server answers with exactly [ENGLISH], which the tests below assume as
        // their starting point.
        TestApplication.waitFor(() -> serverLanguages().equals(List.of(LanguageType.ENGLISH)));
    }

    @Test
    public void addedLanguageIsEnabledSentAndOffered() {
        // The new language is appended after English, so both the rows and the offered keyboards
        // should read English, Spanish.
        addLanguage(R.string.es_keyboard);

        assertEquals(List.of("English", "Spanish"), rowTitles());
        assertEquals(List.of("English", "Spanish"), offeredKeyboards());
        TestApplication.waitFor(() -> serverLanguages().equals(List.of(LanguageType.ENGLISH, LanguageType.SPANISH)));
    }

    @Test
    public void languageSwitchedOffIsInactiveAndNotOffered() {
        addLanguage(R.string.es_keyboard);
        // Position 2 is the first added language, Spanish, because English sits at position 1.
        // clickKey finds Spanish's switch by its key and clicks its row, turning it off.
        row(2).performClick();
        SettingsScreens.clickKey(mSettings, R.string.keyboard_settings_language_es);

        assertEquals(List.of("English"), offeredKeyboards());
        TestApplication.waitFor(() -> serverLanguages().equals(List.of(LanguageType.ENGLISH)));
        mSettings.onBackPressed();
        // After going back, the list is bound again, so row(2) can be null for a while; the wait
        // checks for null before reading Spanish's status label.
        DictionaryTestSupport.waitShown(() -> row(2) != null
                && mSettings.getString(R.string.language_inActive).equals(text(row(2), R.id.language_selected_type)));
    }

    @Test
    public void theLastEnabledLanguageCannotBeSwitchedOff() {
        // English is the only enabled language, so its switch is expected to be on but disabled,
        // which means it cannot be turned off.
        row(1).performClick();
        SwitchPreference english = (SwitchPreference) SettingsScreens.preference(mSettings, R.string.keyboard_settings_language_en);

        assertTrue(english.isChecked());
        assertFalse(english.isEnabled());
    }

    @Test
    public void aFourthLanguageStaysInactive() {
        addLanguage(R.string.es_keyboard);
        addLanguage(R.string.fr_keyboard);
        addLanguage(R.string.de_keyboard);
        // With Spanish, French and German added, German at position 4 should come up inactive
        // without the user switching it off.
        DictionaryTestSupport.waitShown(() -> row(4) != null
                && mSettings.getString(R.string.language_inActive).equals(text(row(4), R.id.language_selected_type)));

        row(4).performClick();
        SwitchPreference german = (SwitchPreference) SettingsScreens.preference(mSettings, R.string.keyboard_settings_language_de);
        // Switching German on is refused: a dialog with language_enabling_message appears and the
        // switch stays off.
        SettingsScreens.clickKey(mSettings, R.string.keyboard_settings_language_de);

        assertEquals(mSettings.getString(R.string.language_enabling_message),
                text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.dialog_message));
        assertFalse(german.isChecked());
        // The expected order is French before Spanish, unlike the order in which they were added,
        // so it follows KeyboardFactory rather than the list.
        assertEquals(List.of("English", "French", "Spanish"), offeredKeyboards());
    }

    @Test
    public void languagesAreReorderedAndRemoved() {
        addLanguage(R.string.es_keyboard);
        addLanguage(R.string.fr_keyboard);
        Shadows.shadowOf(mSettings).clickMenuItem(R.id.action_edit);
        LanguagesAdapter adapter = (LanguagesAdapter) list().getAdapter();
        // The rows are English at 1, Spanish at 2 and French at 3. Moving 3 to 1 gives French,
        // English, Spanish, so after the move row(3) is Spanish.
        adapter.onItemMove(3, 1);   // French dragged to the top, as the touch helper reports it
        DictionaryTestSupport.waitShown(() -> "French".equals(text(row(1), R.id.language_title)));
        row(3).findViewById(R.id.languageDeleteButton).performClick();   // Spanish
        // Done commits the edit.
        Shadows.shadowOf(mSettings).clickMenuItem(R.id.action_done);

        List<String> stored = new ArrayList<>();
        for (Languages language : UserTable.getInstance().getCurrentUser().getLanguages()) {
            stored.add(language.getLanguageType().name());
        }
        // The local user record keeps the edited order, FRENCH then ENGLISH. The offered keyboards
        // and the server list below are expected as English, French.
        assertEquals(List.of("FRENCH", "ENGLISH"), stored);
        assertEquals(List.of("English", "French"), offeredKeyboards());
        TestApplication.waitFor(() -> serverLanguages().equals(List.of(LanguageType.ENGLISH, LanguageType.FRENCH)));
    }

    @Test
    public void theLastEnabledLanguageIsKeptAfterItsRemovalIsRefused() {
        addLanguage(R.string.es_keyboard);
        // Spanish is switched off first, so that English is the only enabled language when its
        // deletion is tried.
        row(2).performClick();
        SettingsScreens.clickKey(mSettings, R.string.keyboard_settings_language_es);
        mSettings.onBackPressed();
        Shadows.shadowOf(mSettings).clickMenuItem(R.id.action_edit);
        // In edit mode the delete buttons show only after the list is bound again.
        DictionaryTestSupport.waitShown(() -> row(1).findViewById(R.id.languageDeleteButton).isShown());
        row(1).findViewById(R.id.languageDeleteButton).performClick();   // English, the only one on
        View refusal = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(mSettings.getString(R.string.language_delete_message), text(refusal, R.id.dialog_message));
        // The refusal is dismissed with its okay button before Done is pressed.
        refusal.findViewById(R.id.button_okay).performClick();
        Shadows.shadowOf(mSettings).clickMenuItem(R.id.action_done);

        // Both languages are still listed, and English's switch is still on.
        assertEquals(List.of("English", "Spanish"), rowTitles());
        row(1).performClick();
        assertTrue(((SwitchPreference) SettingsScreens.preference(mSettings, R.string.keyboard_settings_language_en)).isChecked());
    }

    @Test
    public void backLeavesEditingWithoutChanges() {
        addLanguage(R.string.es_keyboard);
        Shadows.shadowOf(mSettings).clickMenuItem(R.id.action_edit);
        DictionaryTestSupport.waitShown(() -> row(2).findViewById(R.id.languageDeleteButton).isShown());
        row(2).findViewById(R.id.languageDeleteButton).performClick();
        // Back while editing drops the pending deletion of Spanish and leaves edit mode, so the
        // delete buttons are hidden again.
        mSettings.onBackPressed();

        assertEquals(List.of("English", "Spanish"), rowTitles());
        assertFalse(row(2).findViewById(R.id.languageDeleteButton).isShown());
        Shadows.shadowOf(mSettings).clickMenuItem(R.id.action_edit);
        // An edit followed by Done with no changes must also keep both languages, in the list and
        // among the offered keyboards.
        Shadows.shadowOf(mSettings).clickMenuItem(R.id.action_done);
        assertEquals(List.of("English", "Spanish"), rowTitles());
        assertEquals(List.of("English", "Spanish"), offeredKeyboards());
    }

    @Test
    public void withTwoLanguagesTheSwitchMethodIsChosen() {
        // keyboardSettings() replaces mSettings, so the languages activity is kept and put back
        // for addLanguage. With English alone, the switch method row is disabled.
        MainSettingsActivity languages = mSettings;
        assertFalse(SettingsScreens.preference(keyboardSettings(), R.string.keyboard_settings_language_switch_method).isEnabled());
        mSettings = languages;
        addLanguage(R.string.es_keyboard);

        // A second keyboard settings activity is opened, and mSettings now points to it. Clicking
        // the switch method row opens its choices, and the switch key title picks one of them.
        SettingsScreens.clickKey(keyboardSettings(), R.string.keyboard_settings_language_switch_method);
        SettingsScreens.clickPreference(mSettings, mSettings.getString(R.string.keyboard_settings_method_switch_key_title));

        assertEquals(KeyboardSwitchMethodType.SWITCH_KEY, UserManager.getInstance().getUserSettings().getKeyboardSwitchMethod());
        mSettings.onBackPressed();
        // After going back, the row's summary shows the title of the chosen method.
        assertEquals(mSettings.getString(R.string.keyboard_settings_method_switch_key_title),
                SettingsScreens.preference(mSettings, R.string.keyboard_settings_language_switch_method).getSummary().toString());
    }

    /** The keyboard settings opened anew from the settings menu. */
    private MainSettingsActivity keyboardSettings() {
        // Every call adds one more controller to SettingsScreens' list; the @After closes all of
        // them.
        mSettings = SettingsScreens.open();
        SettingsScreens.clickPreference(mSettings, mSettings.getString(R.string.settings_keyboard_title));
        return mSettings;
    }

    /** Add more languages, then the language picked from the list. */
    private void addLanguage(int titleId) {
        // The add row is the last adapter position, so the helper waits until that position is
        // bound before clicking its add_languages_layout.
        DictionaryTestSupport.waitShown(() -> row(list().getAdapter().getItemCount() - 1) != null);
        row(list().getAdapter().getItemCount() - 1).findViewById(R.id.add_languages_layout).performClick();
        // The language is picked by its title in the shown preference list. The helper then waits
        // until LanguagesMainSettings is back in the container, so later row lookups see the
        // languages list.
        SettingsScreens.clickPreference(mSettings, mSettings.getString(titleId));
        DictionaryTestSupport.waitShown(() -> SettingsScreens.shown(mSettings) instanceof LanguagesMainSettings);
    }

    private RecyclerView list() {
        return (RecyclerView) mSettings.findViewById(R.id.languages_list);
    }

    private View row(int position) {
        // Positions that are not laid out have no view holder; null is returned then, which the
        // wait conditions check.
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> rowTitles() {
        // The condition is always true; the call is made only for the waiting waitShown does
        // before its check.
        DictionaryTestSupport.waitShown(() -> true);
        List<String> titles = new ArrayList<>();
        // The loop skips position 0 and the last, add-languages position. With English and Spanish
        // the count is 4, so i takes 1 and 2.
        for (int i = 1; i < list().getAdapter().getItemCount() - 1; i++) {
            titles.add(text(row(i), R.id.language_title));
        }
        return titles;
    }

    private static List<String> offeredKeyboards() {
        List<String> names = new ArrayList<>();
        // Keyboard names in the order getEnabledKeyboards gives them, which the assertions compare
        // as-is.
        for (KeyboardAddOnAndBuilder keyboard : KeyboardFactory.getEnabledKeyboards(RuntimeEnvironment.getApplication())) {
            names.add(keyboard.getName());
        }
        return names;
    }

    /** The user's languages as the server now has them (GET /user-data/). */
    private static List<LanguageType> serverLanguages() {
        // The anonymous callback cannot assign a local variable, so it adds to this list instead.
        // Only success adds, so waitFor keeps waiting if the request fails.
        final List<List<LanguageType>> result = new ArrayList<>();
        UserManager.getInstance().getUser(new CallbackAdapter<UserData>() {
            @Override
            public void success(UserData user) {
                result.add(user.getLanguages());
            }
        });
        TestApplication.waitFor(() -> !result.isEmpty());
        // The first answer received is the one returned.
        return result.get(0);
    }
}
