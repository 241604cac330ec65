/*
 * Builds a four-row menu in code, and this fragment is the click listener for every row.
 * onPreferenceClick tells the rows apart by comparing references against the saved fields. It then
 * creates the matching screen fragment and hands it to the MainSettingsActivity host, which pushes
 * it with the deeper transition.
 */
package com.velnenor.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;

import com.preference.PreferenceFragment;
import com.velronix.R;

import net.evendanan.chauffeur.lib.experiences.TransitionExperiences;

/**
 * The settings menu on the main settings page: keyboard, languages, dictionaries and themes. Each
 * row opens its screen one level deeper in the host activity.
 */
public class KeyboardSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private Preference mKeyboard;
    private Preference mLanguages;
    private Preference mDictionaries;
    private Preference mThemes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is created and filled before setPreferenceScreen, and the rows appear in the
        // order they are added here.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        mKeyboard = addEntry(screen, R.string.settings_keyboard_title);
        mLanguages = addEntry(screen, R.string.language_selection_title);
        mDictionaries = addEntry(screen, R.string.keyboard_settings_dictionary);
        mThemes = addEntry(screen, R.string.keyboard_theme_list_title);
        setPreferenceScreen(screen);
    }

    private Preference addEntry(PreferenceScreen screen, int titleId) {
        Preference preference = new Preference(getActivity());
        preference.setTitle(titleId);
        preference.setOnPreferenceClickListener(this);
        screen.addPreference(preference);
        return preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The chosen screen is passed to MainSettingsActivity through a cast, which throws
        // ClassCastException under any other host.
        Fragment screen;
        // Rows are matched by reference, so the fields must hold the exact objects added to the
        // screen; a click from any other preference returns false and opens nothing.
        if (preference == mKeyboard) {
            screen = new KeyboardMainSettingsFragment();
        } else if (preference == mLanguages) {
            screen = new LanguagesMainSettings();
        } else if (preference == mDictionaries) {
            screen = new DictionariesFragment();
        } else if (preference == mThemes) {
            screen = new KeyboardThemeSelectorFragment();
        } else {
            return false;
        }
        ((MainSettingsActivity) getActivity()).addFragmentToUi(screen, TransitionExperiences.DEEPER_EXPERIENCE_TRANSITION);
        return true;
    }
}
