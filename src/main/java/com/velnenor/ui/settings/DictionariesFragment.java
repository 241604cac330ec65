/*
 * Settings screen for dictionaries that loads its preferences from XML and wires two of them. One
 * pushes KeyboardDefaultLanguagesFragment onto the host activity. The other shows a confirm dialog
 * whose Yes button finds the current dictionary language among the enabled keyboards' locales,
 * then deletes all user dictionary files and reloads the keyboard's dictionary. The host activity
 * must be a MainSettingsActivity, because several methods cast to it.
 */
package com.velnenor.ui.settings;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velnenor.dictionaries.languageutils.StickerDictHelper;
import com.velnenor.keyboards.KeyboardAddOnAndBuilder;
import com.velnenor.keyboards.KeyboardFactory;
import com.velnenor.ui.settings.wordseditor.DictionaryLocale;
import com.preference.AsyncTaskWithProgressWindow;
import com.preference.PreferenceFragment;
import com.velronix.R;
import com.velronix.model.data.LanguageType;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Preferences;
import com.velronix.ui.layouts.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import net.evendanan.chauffeur.lib.experiences.TransitionExperiences;

/**
 * Provides users with a settings menu for dictionaries.
 * This class implements methods for the following functions:
 * - opening the user dictionary editor (via the default language selection)
 * - deleting user dictionaries
 */
public class DictionariesFragment extends PreferenceFragment implements AsyncTaskWithProgressWindow.AsyncTaskOwner {
    /**
     * Set by the delete confirmation to the current dictionary language's value when some enabled
     * keyboard uses that locale; otherwise it keeps its earlier value, which is null until first
     * set.
     */
    private String mSelectedLocale;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must define preferences under the two keys looked up in onViewCreated, since a
        // missing one makes findPreference return null and the listener call throw.
        addPreferencesFromResource(R.xml.prefs_dictionaries_new);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view must contain android.R.id.list; the divider is set to a fixed colour, one pixel
        // high.
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setDivider(new ColorDrawable(0xfff1f2f4));
        listView.setDividerHeight(1);

        // Returning true marks the click as handled, so the preference's default handling does not
        // also run.
        findPreference(getString(R.string.user_dict_editor_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((MainSettingsActivity)getActivity()).addFragmentToUi(new KeyboardDefaultLanguagesFragment(), TransitionExperiences.DEEPER_EXPERIENCE_TRANSITION);
                return true;
            }
        });
        findPreference(getString(R.string.user_delete_dict_key)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(android.preference.Preference preference) {
                // A new dialog and layout are built on every click, so no state is carried between
                // deletions.
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());

                final AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.MoreInfoDialogCustom).create();
                final View dialogLayout = layoutInflater.inflate(R.layout.dialog_delete_dictionary_words, null);
                dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The view is attached and shown only when a window exists, but the buttons below
                // get their listeners either way.
                if (alertDialog != null && alertDialog.getWindow() != null) {
                    alertDialog.setView(dialogLayout);
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // A negative vertical margin offsets the dialog window by 15% of the available
                    // height from its gravity position.
                    alertDialog.getWindow().getAttributes().verticalMargin = -0.15f;
                    alertDialog.show();
                }

                // The inflated layout must contain both ids, or the listener calls below throw
                // NullPointerException.
                CustomTextView btnCancel = ((CustomTextView) dialogLayout.findViewById(R.id.btn_cancel));
                CustomTextView btnYes = ((CustomTextView) dialogLayout.findViewById(R.id.btn_yes));

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects one entry per distinct locale among enabled keyboards, skipping
                        // keyboards with a null or empty locale. Duplicates are judged by
                        // DictionaryLocale.equals through contains; for example, two keyboards
                        // that produce equal entries for one locale add a single entry.
                        ArrayList<DictionaryLocale> mDictionaryLocales = new ArrayList<DictionaryLocale>();
                        final List<KeyboardAddOnAndBuilder> keyboards = KeyboardFactory.getEnabledKeyboards(getActivity().getApplicationContext());
                        DictionaryLocale dictionaryLocale;
                        String tmpStr;
                        for (KeyboardAddOnAndBuilder kbd : keyboards) {
                            tmpStr = kbd.getKeyboardLocale();
                            if (TextUtils.isEmpty(tmpStr)) continue;
                            dictionaryLocale = new DictionaryLocale(tmpStr, kbd.getName());
                            if (!mDictionaryLocales.contains(dictionaryLocale))
                                mDictionaryLocales.add(dictionaryLocale);
                        }


                        // For each collected locale, the case for the user's current dictionary
                        // language sets mSelectedLocale only if that locale equals the language's
                        // value. For example, with SPANISH current and keyboards for English and
                        // Spanish, the Spanish entry sets it. With no matching keyboard, or a
                        // language without a case here, the field is left unchanged. A null
                        // current language would throw in the switch.
                        for (DictionaryLocale lang : mDictionaryLocales) {
                            switch (UserManager.getInstance().getUserSettings().getKeyboardCurrentDictionaryLanguage()) {
                                case ENGLISH:
                                    if (LanguageType.ENGLISH.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.ENGLISH.getValue();
                                    }
                                    break;
                                case SPANISH:
                                    if (LanguageType.SPANISH.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.SPANISH.getValue();
                                    }
                                    break;
                                case RUSSIAN:
                                    if (LanguageType.RUSSIAN.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.RUSSIAN.getValue();
                                    }
                                    break;
                                case ARMENIAN:
                                    if (LanguageType.ARMENIAN.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.ARMENIAN.getValue();
                                    }
                                    break;
                                case GERMAN:
                                    if (LanguageType.GERMAN.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.GERMAN.getValue();
                                    }
                                    break;
                                case FRENCH:
                                    if (LanguageType.FRENCH.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.FRENCH.getValue();
                                    }
                                    break;
                                case GEORGIAN:
                                    if (LanguageType.GEORGIAN.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.GEORGIAN.getValue();
                                    }
                                    break;
                                case UKRAINIAN:
                                    if (LanguageType.UKRAINIAN.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.UKRAINIAN.getValue();
                                    }
                                    break;
                                case ITALIAN:
                                    if (LanguageType.ITALIAN.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.ITALIAN.getValue();
                                    }
                                    break;
                                case DUTCH:
                                    if (LanguageType.DUTCH.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.DUTCH.getValue();
                                    }
                                    break;
                                case ROMANIAN:
                                    if (LanguageType.ROMANIAN.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.ROMANIAN.getValue();
                                    }
                                    break;
                                case POLISH:
                                    if (LanguageType.POLISH.getValue().equals(lang.getLocale())) {
                                        mSelectedLocale = LanguageType.POLISH.getValue();
                                    }
                                    break;
                            }
                        }

                        // Deletion and reload run directly in the click handler, so the dialog
                        // stays open until both return.
                        StickerDictHelper anySoftPerKeyDictionary = StickerDictHelper.getInstance(getContext());
                        //deleting the dictionaries.
                        anySoftPerKeyDictionary.deleteAllUserDictFiles();
                        // The keyboard's language is read again, with a new empty user dictionary,
                        // so the deleted words are no longer suggested nor saved back.
                        anySoftPerKeyDictionary.initStickerDict(Preferences.CURRENT_KEYBOARD.get(LanguageType.ENGLISH), true);
                        // The dismiss comes after the work, so an exception during deletion or
                        // reload leaves the dialog showing.
                        if (alertDialog != null)
                            alertDialog.dismiss();
                    }
                });

                // Consumes the click whether or not the dialog could be shown.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the title is restored when the user returns from a deeper
        // screen.
        MainSettingsActivity.setActivityTitle(DictionariesFragment.this, getString(R.string.keyboard_settings_dictionary));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs once the activity exists, so the cast to MainSettingsActivity used to hide its
        // title logo can succeed here.
        super.onActivityCreated(savedInstanceState);
        ((MainSettingsActivity)getActivity()).hideTitleLogo();
    }
}
