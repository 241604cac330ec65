/*
 * Settings screen that offers a single English dictionary checkbox. Clicking it stores ENGLISH as
 * the user's current dictionary language, which DictionariesFragment reads when deleting, and
 * opens the user dictionary editor. The checkbox field is filled in onViewCreated, which must run
 * before any click arrives.
 */
package com.velnenor.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velnenor.ui.settings.wordseditor.UserDictionaryEditorFragment;
import com.preference.CheckBoxPreference;
import com.preference.PreferenceFragment;
import com.velronix.R;
import com.velronix.model.data.LanguageType;
import com.velronix.model.network.manager.UserManager;

import net.evendanan.chauffeur.lib.experiences.TransitionExperiences;

public class KeyboardDefaultLanguagesFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * The one checkbox this screen handles; null until onViewCreated.
     */
    private CheckBoxPreference mEnglishDictionary;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_keyboard_default_language);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainSettingsActivity.setActivityTitle(KeyboardDefaultLanguagesFragment.this,
                getString(R.string.keyboard_settings_default_language_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates unchanged, so the layout comes from the base PreferenceFragment.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looked up by the same string resource that onPreferenceClick compares against; a missing
        // key gives null and the next line throws.
        mEnglishDictionary = (CheckBoxPreference) findPreference(getString(R.string.keyboard_settings_dictionary_language_us));
        mEnglishDictionary.setOnPreferenceClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        if (rootView != null) {
            ListView listView = (ListView) rootView.findViewById(android.R.id.list);
            // The list is shown without dividers; the null check covers a fragment with no view
            // yet.
            listView.setDivider(null);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Unchecked first, so only the English key leaves the box checked; any other key returns
        // false and the box stays unchecked.
        boolean checked = false;
        mEnglishDictionary.setChecked(false);

        if (getString(R.string.keyboard_settings_dictionary_language_us).equals(preference.getKey())) {
            // The language is saved before the editor opens, so the editor starts with ENGLISH
            // already current.
            UserManager.getInstance().getUserSettings().setKeyboardCurrentDictionaryLanguage(LanguageType.ENGLISH);
            mEnglishDictionary.setChecked(true);
            ((MainSettingsActivity) getActivity()).
                    addFragmentToUi(new UserDictionaryEditorFragment(), TransitionExperiences.DEEPER_EXPERIENCE_TRANSITION);
            return true;
        }
        return checked;
    }
}
