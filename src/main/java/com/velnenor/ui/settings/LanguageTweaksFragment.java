/*
 * Shows a settings screen that lists only the keyboard languages the current user has not added
 * yet, and adds the one the user taps. onViewCreated rebuilds the shared
 * DOWNLOADED_KEYBOARD_LANGUAGE_* flags from the user's stored languages and removes the preference
 * of every language already present. A tap runs onPreferenceClick, which sets that language's
 * flags, stores the grown language list through addUserLanguage, checks the sticker dictionary,
 * asks UserManager to update languages and leaves the screen. Clicks reach onPreferenceClick only
 * after onViewCreated has registered this fragment as the listener.
 */
package com.velnenor.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velnenor.dictionaries.languageutils.StickerDictHelper;
import com.velnenor.ui.KeyboardViewHelper;
import com.preference.PreferenceFragment;
import com.velronix.R;
import com.velronix.model.data.LanguageType;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.data.Languages;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

import java.util.ArrayList;

import static com.velronix.utils.Preferences.*;

/**
 * Acts as the click listener for every language preference it finds, so all taps funnel into
 * onPreferenceClick.
 */
public class LanguageTweaksFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    public static final int MIN_ACTIVE_LANGUAGE_COUNT = 1;
    /**
     * Cap on active keyboards: a newly added language is enabled only while KeyboardViewHelper
     * reports fewer than this many, e.g. 2 active gives 2 < 3 and the new one is enabled, 3 active
     * gives a disabled entry.
     */
    public static final int MAX_ACTIVE_LANGUAGE_COUNT = 3;

    private static final String TAG = "ZEUS WAS HERE";

    private Preference mEnglishKeyboard;
    private Preference mSpanishKeyboard;
    private Preference mArmenianKeyboard;
    private Preference mRussianKeyboard;
    private Preference mFrenchKeyboard;
    private Preference mItalianKeyboard;
    private Preference mUkrainianKeyboard;
    private Preference mGermanKeyboard;
    private Preference mGeorgianKeyboard;
    private Preference mDutchKeyboard;
    private Preference mRomanianKeyboard;
    private Preference mPolishKeyboard;
    /**
     * Holds the list that addUserLanguage rebuilds and hands to UserTable.updateUserLanguages; it
     * is refilled on each click, so it carries no state between taps.
     */
    private ArrayList<Languages> mLanguagesList;


    @Override
    public void onStart() {
        super.onStart();
        // Set on every start so the host activity's title is right again when this screen becomes
        // visible after another one.
        MainSettingsActivity.setActivityTitle(this, getString(R.string.language_add_language));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences are inflated here, so every findPreference call below depends on this line
        // running first.
        addPreferencesFromResource(R.xml.prefs_language_tweaks);
        // With a navigation bar present, a 50dp bottom margin is added; the cast requires the
        // view's layout params to be FrameLayout params.
        if (Util.isNavigationBarAvailable(getActivity())) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(0, 0, 0, ViewUtils.dpToPx(getContext(), 50));
            view.setLayoutParams(lp);
        }

        // Kept so preferences of languages the user already has can be removed from it further
        // down.
        PreferenceScreen screen = getPreferenceScreen();
        // Each key comes from a string resource and must match a key in prefs_language_tweaks;
        // findPreference returns null for an unknown key, and the setOnPreferenceClickListener
        // call below would then throw.
        mEnglishKeyboard = findPreference(getString(R.string.keyboard_settings_language_en));
        mSpanishKeyboard = findPreference(getString(R.string.keyboard_settings_language_es));

        mRussianKeyboard = findPreference(getString(R.string.keyboard_settings_language_ru));
        mArmenianKeyboard = findPreference(getString(R.string.keyboard_settings_language_hy));

        mGermanKeyboard = findPreference(getString(R.string.keyboard_settings_language_de));
        mFrenchKeyboard = findPreference(getString(R.string.keyboard_settings_language_fr));
        mUkrainianKeyboard = findPreference(getString(R.string.keyboard_settings_language_uk));

        mItalianKeyboard = findPreference(getString(R.string.keyboard_settings_language_it));
        mGeorgianKeyboard = findPreference(getString(R.string.keyboard_settings_language_ge));
        mDutchKeyboard = findPreference(getString(R.string.keyboard_settings_language_nl));

        mRomanianKeyboard = findPreference(getString(R.string.keyboard_settings_language_ro));
        mPolishKeyboard = findPreference(getString(R.string.keyboard_settings_language_pl));

        // All twelve language preferences report clicks to this fragment's onPreferenceClick.
        mEnglishKeyboard.setOnPreferenceClickListener(this);
        mSpanishKeyboard.setOnPreferenceClickListener(this);
        mRussianKeyboard.setOnPreferenceClickListener(this);
        mArmenianKeyboard.setOnPreferenceClickListener(this);
        mGermanKeyboard.setOnPreferenceClickListener(this);
        mFrenchKeyboard.setOnPreferenceClickListener(this);
        mUkrainianKeyboard.setOnPreferenceClickListener(this);
        mItalianKeyboard.setOnPreferenceClickListener(this);
        mGeorgianKeyboard.setOnPreferenceClickListener(this);
        mDutchKeyboard.setOnPreferenceClickListener(this);
        mRomanianKeyboard.setOnPreferenceClickListener(this);
        mPolishKeyboard.setOnPreferenceClickListener(this);

        // The flags are cleared first so they reflect only the current user's list; a flag left
        // true from an earlier user or session would otherwise hide a language the user no longer
        // has.
        resetDownloadedlanguagePreferences();
        // Sets the downloaded flag for each language type in the user's list; a type with no case
        // here sets nothing and its preference stays on screen.
        for (Languages language : UserTable.getInstance().getCurrentUser().getLanguages()) {
            switch (language.getLanguageType()) {
                case ENGLISH:
                    DOWNLOADED_KEYBOARD_LANGUAGE_EN.set(true);
                    break;

                case SPANISH:
                    DOWNLOADED_KEYBOARD_LANGUAGE_ES.set(true);
                    break;

                case ARMENIAN:
                    DOWNLOADED_KEYBOARD_LANGUAGE_HY.set(true);
                    break;

                case RUSSIAN:
                    DOWNLOADED_KEYBOARD_LANGUAGE_RU.set(true);
                    break;

                case UKRAINIAN:
                    DOWNLOADED_KEYBOARD_LANGUAGE_UK.set(true);
                    break;

                case FRENCH:
                    DOWNLOADED_KEYBOARD_LANGUAGE_FR.set(true);
                    break;

                case ITALIAN:
                    DOWNLOADED_KEYBOARD_LANGUAGE_IT.set(true);
                    break;

                case GERMAN:
                    DOWNLOADED_KEYBOARD_LANGUAGE_DE.set(true);
                    break;

                case GEORGIAN:
                    DOWNLOADED_KEYBOARD_LANGUAGE_GE.set(true);
                    break;

                case ROMANIAN:
                    DOWNLOADED_KEYBOARD_LANGUAGE_RO.set(true);
                    break;

                case POLISH:

                    DOWNLOADED_KEYBOARD_LANGUAGE_PL.set(true);
                    break;

                case DUTCH:

                    DOWNLOADED_KEYBOARD_LANGUAGE_NL.set(true);
                    break;
            }
        }

        // Each set flag removes its preference, so the screen offers only languages not yet in the
        // user's list; get(false) treats a missing value as not downloaded.
        if (DOWNLOADED_KEYBOARD_LANGUAGE_EN.get(false)) {
            screen.removePreference(mEnglishKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_ES.get(false)) {
            screen.removePreference(mSpanishKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_RU.get(false)) {
            screen.removePreference(mRussianKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_HY.get(false)) {
            screen.removePreference(mArmenianKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_DE.get(false)) {
            screen.removePreference(mGermanKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_FR.get(false)) {
            screen.removePreference(mFrenchKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_UK.get(false)) {
            screen.removePreference(mUkrainianKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_IT.get(false)) {
            screen.removePreference(mItalianKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_GE.get(false)) {
            screen.removePreference(mGeorgianKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_NL.get(false)) {
            screen.removePreference(mDutchKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_RO.get(false)) {
            screen.removePreference(mRomanianKeyboard);
        }
        if (DOWNLOADED_KEYBOARD_LANGUAGE_PL.get(false)) {
            screen.removePreference(mPolishKeyboard);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // android.R.id.list is the ListView that the preference fragment renders into; it gets 6dp
        // top padding and no divider lines.
        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setPadding(0, ViewUtils.dpToPx(getActivity(), 6), 0, 0);
        listView.setDivider(null);

        // The cast requires this fragment to be hosted by MainSettingsActivity; any other host
        // throws ClassCastException here.
        MainSettingsActivity settingsActivity = (MainSettingsActivity) getActivity();
        settingsActivity.hideTitleLogo();
    }

    /**
     * Compares the clicked key with each language key in turn; the block that matches sets the
     * downloaded flag, appends the language through addUserLanguage and sets its enabled flag,
     * then the shared steps at the end run.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        mLanguagesList = new ArrayList<>();
        mLanguagesList = UserTable.getInstance().getCurrentUser().getLanguages();
        // Stays null when no key matches, which skips only the sticker check; the update and back
        // navigation still run.
        LanguageType choosedType = null;
        if (getString(R.string.keyboard_settings_language_en).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_EN.set(true);
            choosedType = LanguageType.ENGLISH;
            addUserLanguage(choosedType);
            // Enabled only under the same count test addUserLanguage uses, e.g. with 1 active
            // keyboard 1 < 3 gives true, with 3 active it gives false and the language is stored
            // but not switched on.
            KEYBOARD_LANGUAGE_EN.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }

        if (getString(R.string.keyboard_settings_language_es).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_ES.set(true);
            choosedType = LanguageType.SPANISH;
            addUserLanguage(LanguageType.SPANISH);
            KEYBOARD_LANGUAGE_ES.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }

        if (getString(R.string.keyboard_settings_language_ru).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_RU.set(true);
            choosedType = LanguageType.RUSSIAN;
            addUserLanguage(choosedType);
            KEYBOARD_LANGUAGE_RU.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }

        if (getString(R.string.keyboard_settings_language_hy).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_HY.set(true);
            choosedType = LanguageType.ARMENIAN;
            addUserLanguage(choosedType);
            KEYBOARD_LANGUAGE_HY.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }

        if (preference.getKey().equals(getString(R.string.keyboard_settings_language_de))) {
            DOWNLOADED_KEYBOARD_LANGUAGE_DE.set(true);
            choosedType = LanguageType.GERMAN;
            addUserLanguage(choosedType);
            KEYBOARD_LANGUAGE_DE.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }


        if (getString(R.string.keyboard_settings_language_fr).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_FR.set(true);
            choosedType = LanguageType.FRENCH;
            addUserLanguage(choosedType);
            KEYBOARD_LANGUAGE_FR.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }

        if (preference.getKey().equals(getString(R.string.keyboard_settings_language_uk))) {
            DOWNLOADED_KEYBOARD_LANGUAGE_UK.set(true);
            choosedType = LanguageType.UKRAINIAN;
            addUserLanguage(choosedType);
            KEYBOARD_LANGUAGE_UK.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }


        if (getString(R.string.keyboard_settings_language_it).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_IT.set(true);
            choosedType = LanguageType.ITALIAN;
            addUserLanguage(choosedType);
            KEYBOARD_LANGUAGE_IT.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);

        }

        if (getString(R.string.keyboard_settings_language_ge).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_GE.set(true);
            choosedType = LanguageType.GEORGIAN;
            addUserLanguage(choosedType);
            KEYBOARD_LANGUAGE_GE.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }

        if (getString(R.string.keyboard_settings_language_nl).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_NL.set(true);
            choosedType = LanguageType.DUTCH;
            addUserLanguage(choosedType);
            KEYBOARD_LANGUAGE_NL.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }

        if (getString(R.string.keyboard_settings_language_ro).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_RO.set(true);
            choosedType = LanguageType.ROMANIAN;
            addUserLanguage(choosedType);
            KEYBOARD_LANGUAGE_RO.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }

        if (getString(R.string.keyboard_settings_language_pl).equals(preference.getKey())) {
            DOWNLOADED_KEYBOARD_LANGUAGE_PL.set(true);
            choosedType = LanguageType.POLISH;
            addUserLanguage(LanguageType.POLISH);
            KEYBOARD_LANGUAGE_PL.set(KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT);
        }

        // The sticker dictionary check runs only when a language was chosen and the fragment is
        // still attached to an activity.
        if (choosedType != null && getActivity() != null) {
            StickerDictHelper.getInstance(getActivity()).checkDownloaded(choosedType);
        }

        // Runs after addUserLanguage has written the new list to UserTable.
        UserManager.getInstance().updateLanguages();
        // Leaving through back navigation returns the user to the previous settings screen right
        // after one language is added.
        getActivity().onBackPressed();

        // Returning false reports the click as not consumed, so the preference's default click
        // handling still runs.
        return false;
    }

    /**
     * Copies the current user's languages into mLanguagesList, appends an entry for the given type
     * whose enabled state follows the active keyboard count, and writes the list back through
     * UserTable. No existing entry of the same type is looked for; the screen avoids that case
     * because onViewCreated removes preferences of languages already in the list.
     */
    private void addUserLanguage(LanguageType type) {
        mLanguagesList.clear();
        for (Languages language : UserTable.getInstance().getCurrentUser().getLanguages()) {
            mLanguagesList.add(language);
        }
        // the new language is only enabled while there is room for another active keyboard
        if (KeyboardViewHelper.getActiveKeyboardsCount() < MAX_ACTIVE_LANGUAGE_COUNT) {
            mLanguagesList.add(new Languages(true, type));
        } else {
            mLanguagesList.add(new Languages(false, type));
        }
        UserTable.getInstance().updateUserLanguages(mLanguagesList);
    }

    /**
     * Sets all twelve downloaded flags to false, so only the loop in onViewCreated decides which
     * ones become true again.
     */
    private void resetDownloadedlanguagePreferences() {
        DOWNLOADED_KEYBOARD_LANGUAGE_EN.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_ES.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_HY.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_RU.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_UK.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_FR.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_IT.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_NL.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_DE.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_GE.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_RO.set(false);
        DOWNLOADED_KEYBOARD_LANGUAGE_PL.set(false);
    }
}
