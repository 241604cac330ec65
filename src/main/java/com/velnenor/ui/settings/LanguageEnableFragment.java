/*
 * Shows the keyboard settings for one language: an on/off switch and, for most languages, a QWERTY
 * layout checkbox, both read from and written to per-language preference flags. The host calls
 * setLanguageType before the fragment starts; onStart then sets the screen title and onViewCreated
 * loads the preference XML, gives both items the keys of that language and enables or disables
 * them against the active-keyboard count. Toggling the switch goes through onPreferenceChange.
 * That method refuses to turn on a language when MAX_ACTIVE_LANGUAGE_COUNT keyboards are already
 * active and shows a dialog instead. Otherwise it stores the flag, syncs the checkbox, rewrites
 * the current user's language list and asks UserManager to update languages.
 */
package com.velnenor.ui.settings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnenor.ui.KeyboardViewHelper;
import com.preference.CheckBoxPreference;
import com.preference.PreferenceFragment;
import com.preference.SwitchPreference;
import com.velronix.R;
import com.velronix.model.data.LanguageType;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.data.Languages;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.view.ViewUtils;

import java.util.ArrayList;

import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_DE;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_EN;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_ES;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_FR;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_GE;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_HY;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_IT;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_NL;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_PL;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_RO;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_RU;
import static com.velronix.utils.Preferences.KEYBOARD_LANGUAGE_UK;

/**
 * Serves as the change listener for the language switch and the click listener for the QWERTY
 * checkbox. Both listeners are registered in onViewCreated, so a new preference item needs its own
 * registration there.
 */
public class LanguageEnableFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    // ======================== CONSTANTS ========================
    public static final int   MIN_ACTIVE_LANGUAGE_COUNT = 1;
    /**
     * Most languages that may be active at once. At this count a language that is off cannot be
     * switched on, and onPreferenceChange shows the enabling dialog instead.
     */
    public static final int   MAX_ACTIVE_LANGUAGE_COUNT = 3;

    private CheckBoxPreference mAZERTYKeyboard;
    /**
     * Layout checkbox, found under the US dictionary key and then given a per-language key. For
     * Armenian, Russian and Ukrainian it is removed from the screen.
     */
    private CheckBoxPreference mQWERTYKeyboard;
    /**
     * Root screen of prefs_language_enable. It is kept so the QWERTY checkbox can be removed for
     * languages that have no such layout option.
     */
    private PreferenceScreen mSettingsPrefScreen;
    /**
     * On/off switch for the shown language. It is found under the English key, then re-keyed per
     * language, and onPreferenceChange picks its branch from that key.
     */
    private SwitchPreference mLanguageSwitchPreference;

    /**
     * Rebuilt on each call to updateUserLanguageState and then written to UserTable. It holds
     * nothing between calls.
     */
    private ArrayList<Languages> mUserLanguages;
    /**
     * Chooses the title, the preference keys and the flags used. It must be set through
     * setLanguageType before onStart, because switching on a null enum throws
     * NullPointerException.
     */
    private LanguageType mLanguageType;

    public void setLanguageType(LanguageType languageType) {
        mLanguageType = languageType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Picks the title string for the shown language. A LanguageType with no case here leaves
        // the activity title unchanged.
        switch (mLanguageType) {
            case ENGLISH:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.eng_dictionary));
                break;
            case SPANISH:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.es_keyboard));
                break;
            case ARMENIAN:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.hy_keyboard));
                break;
            case RUSSIAN:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.ru_keyboard));
                break;
            case UKRAINIAN:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.uk_keyboard));
                break;
            case GERMAN:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.de_keyboard));
                break;
            case FRENCH:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.fr_keyboard));
                break;
            case ITALIAN:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.it_keyboard));
                break;
            case DUTCH:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.nl_keyboard));
                break;
            case GEORGIAN:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.ge_keyboard));
                break;
            case ROMANIAN:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.ro_keyboard));
                break;
            case POLISH:
                MainSettingsActivity.setActivityTitle(this, getString(R.string.pl_keyboard));
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads the preference XML here rather than in onCreate, so the lookups below run against
        // a freshly built screen each time the view is created.
        addPreferencesFromResource(R.xml.prefs_language_enable);

        // All lookups use the keys from the XML. They must run before any setKey call below,
        // because after re-keying these keys no longer find the items.
        mSettingsPrefScreen = (PreferenceScreen) findPreference(getString(R.string.settings_language_enable));
        mLanguageSwitchPreference = (SwitchPreference) findPreference(getString(R.string.keyboard_settings_language_en));
        mQWERTYKeyboard = (CheckBoxPreference) findPreference(getString(R.string.keyboard_settings_dictionary_language_us));

        mLanguageSwitchPreference.setLanguagePreference(true);
        mLanguageSwitchPreference.setOnPreferenceChangeListener(this);
        mQWERTYKeyboard.setOnPreferenceClickListener(this);
        // Custom row and widget layouts for the two items. They are set before the items are
        // bound, so the list shows them in the app's style.
        mLanguageSwitchPreference.setLayoutResource(R.layout.item_settings_preference_language_enabling);
        mQWERTYKeyboard.setLayoutResource(R.layout.item_settings_pref_language_checkbox);
        mQWERTYKeyboard.setWidgetLayoutResource(R.layout.check_view_language);

        mLanguageSwitchPreference.setTitle(getString(R.string.language_switch_state));
        mQWERTYKeyboard.setTitle(getString(R.string.keyboard_type_qwerty));

        // For each language: load the stored flag into the switch and checkbox, assign that
        // language's keys, then apply the count rules. English, for example, with its flag on and
        // 1 active keyboard, disables the switch and breaks early, so the checkbox gets no
        // dependency.
        switch (mLanguageType){
            case ENGLISH:
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_EN.get(false));
                mQWERTYKeyboard.setChecked(KEYBOARD_LANGUAGE_EN.get(false));
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_en));
                mQWERTYKeyboard.setKey(getString(R.string.keyboard_settings_qwerty_language_us));
                // Only the English branch gives the switch a default value of true. The other
                // languages rely on the stored flag alone.
                mLanguageSwitchPreference.setDefaultValue(true);
                // Keeps the last active language from being turned off. The early break skips the
                // layout rules below, which is correct because the checkbox was just checked from
                // the same flag.
                if (KEYBOARD_LANGUAGE_EN.get(false) &&
                        KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                // With 3 keyboards active and English off, the checkbox is disabled outright. At
                // any other count, setDependency ties it to the switch's new key, so Android greys
                // it out whenever the switch is off.
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                    if(!KEYBOARD_LANGUAGE_EN.get(false)) {
                        mQWERTYKeyboard.setEnabled(false);
                    }
                } else {
                    // Must run after setKey on the switch, because setDependency looks the
                    // dependency up by key. Under the XML key it would point at the English
                    // switch.
                    mQWERTYKeyboard.setDependency(mLanguageSwitchPreference.getKey());
                }

                break;
            // Same steps as English, using the Spanish flag and keys. Unlike English, no default
            // value is given to the switch.
            case SPANISH:
                mQWERTYKeyboard.setChecked(KEYBOARD_LANGUAGE_ES.get(false));
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_es));
                mQWERTYKeyboard.setKey(getString(R.string.keyboard_settings_qwerty_language_es));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_ES.get(false));

                if (KEYBOARD_LANGUAGE_ES.get(false) &&
                        KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                    if(!KEYBOARD_LANGUAGE_ES.get(false)) {
                        mQWERTYKeyboard.setEnabled(false);
                    }
                } else {
                    mQWERTYKeyboard.setDependency(mLanguageSwitchPreference.getKey());
                }
                break;
            // Armenian has no QWERTY option, so the checkbox is removed from the screen and only
            // the switch remains. The minimum rule still locks the last active language on.
            case ARMENIAN:
                mSettingsPrefScreen.removePreference(mQWERTYKeyboard);
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_hy));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_HY.get(false));
                if (KEYBOARD_LANGUAGE_HY.get(false)
                        && KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                }
                break;
            // Russian, like Armenian, shows only the switch. onPreferenceChange likewise leaves
            // the checkbox untouched for this key.
            case RUSSIAN:
                mSettingsPrefScreen.removePreference(mQWERTYKeyboard);
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_ru));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_RU.get(false));
                if (KEYBOARD_LANGUAGE_RU.get(false)
                        && KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                }
                break;
            // Ukrainian shows only the switch, with the same minimum-count lock as the other
            // languages.
            case UKRAINIAN:
                mSettingsPrefScreen.removePreference(mQWERTYKeyboard);
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_uk));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_UK.get(false));
                if (KEYBOARD_LANGUAGE_UK.get(false)
                        && KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                }
                break;
            // German through Polish repeat the Spanish steps, each with its own preference flag
            // and keys.
            case GERMAN:
                mQWERTYKeyboard.setChecked(KEYBOARD_LANGUAGE_DE.get(false));
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_de));
                mQWERTYKeyboard.setKey(getString(R.string.keyboard_settings_qwerty_language_de));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_DE.get(false));

                if (KEYBOARD_LANGUAGE_DE.get(false) &&
                        KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                    if(!KEYBOARD_LANGUAGE_DE.get(false)) {
                        mQWERTYKeyboard.setEnabled(false);
                    }
                } else {
                    mQWERTYKeyboard.setDependency(mLanguageSwitchPreference.getKey());
                }

            break;
            case FRENCH:
                mQWERTYKeyboard.setChecked(KEYBOARD_LANGUAGE_FR.get(false));
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_fr));
                mQWERTYKeyboard.setKey(getString(R.string.keyboard_settings_qwerty_language_fr));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_FR.get(false));

                if (KEYBOARD_LANGUAGE_FR.get(false) &&
                        KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                    if(!KEYBOARD_LANGUAGE_FR.get(false)) {
                        mQWERTYKeyboard.setEnabled(false);
                    }
                } else {
                    mQWERTYKeyboard.setDependency(mLanguageSwitchPreference.getKey());
                }
                break;
            case ITALIAN:
                mQWERTYKeyboard.setChecked(KEYBOARD_LANGUAGE_IT.get(false));
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_it));
                mQWERTYKeyboard.setKey(getString(R.string.keyboard_settings_qwerty_language_it));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_IT.get(false));

                if (KEYBOARD_LANGUAGE_IT.get(false) &&
                        KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                    if(!KEYBOARD_LANGUAGE_IT.get(false)) {
                        mQWERTYKeyboard.setEnabled(false);
                    }
                } else {
                    mQWERTYKeyboard.setDependency(mLanguageSwitchPreference.getKey());
                }
                break;
            case DUTCH:
                mQWERTYKeyboard.setChecked(KEYBOARD_LANGUAGE_NL.get(false));
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_nl));
                mQWERTYKeyboard.setKey(getString(R.string.keyboard_settings_qwerty_language_nl));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_NL.get(false));

                if (KEYBOARD_LANGUAGE_NL.get(false) &&
                        KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                    if(!KEYBOARD_LANGUAGE_NL.get(false)) {
                        mQWERTYKeyboard.setEnabled(false);
                    }
                } else {
                    mQWERTYKeyboard.setDependency(mLanguageSwitchPreference.getKey());
                }
                break;
            case GEORGIAN:
                mQWERTYKeyboard.setChecked(KEYBOARD_LANGUAGE_GE.get(false));
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_ge));
                mQWERTYKeyboard.setKey(getString(R.string.keyboard_settings_qwerty_language_ge));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_GE.get(false));

                if (KEYBOARD_LANGUAGE_GE.get(false) &&
                        KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                    if(!KEYBOARD_LANGUAGE_GE.get(false)) {
                        mQWERTYKeyboard.setEnabled(false);
                    }
                } else {
                    mQWERTYKeyboard.setDependency(mLanguageSwitchPreference.getKey());
                }
                break;
            case ROMANIAN:
                mQWERTYKeyboard.setChecked(KEYBOARD_LANGUAGE_RO.get(false));
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_ro));
                mQWERTYKeyboard.setKey(getString(R.string.keyboard_settings_qwerty_language_ro));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_RO.get(false));

                if (KEYBOARD_LANGUAGE_RO.get(false) &&
                        KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                    if(!KEYBOARD_LANGUAGE_RO.get(false)) {
                        mQWERTYKeyboard.setEnabled(false);
                    }
                } else {
                    mQWERTYKeyboard.setDependency(mLanguageSwitchPreference.getKey());
                }
                break;
            case POLISH:
                mQWERTYKeyboard.setChecked(KEYBOARD_LANGUAGE_PL.get(false));
                mLanguageSwitchPreference.setKey(getString(R.string.keyboard_settings_language_pl));
                mQWERTYKeyboard.setKey(getString(R.string.keyboard_settings_qwerty_language_pl));
                mLanguageSwitchPreference.setChecked(KEYBOARD_LANGUAGE_PL.get(false));

                if (KEYBOARD_LANGUAGE_PL.get(false) &&
                        KeyboardViewHelper.getActiveKeyboardsCount() == MIN_ACTIVE_LANGUAGE_COUNT) {
                    mLanguageSwitchPreference.setEnabled(false);
                    break;
                }
                if (KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                    if(!KEYBOARD_LANGUAGE_PL.get(false)) {
                        mQWERTYKeyboard.setEnabled(false);
                    }
                } else {
                    mQWERTYKeyboard.setDependency(mLanguageSwitchPreference.getKey());
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reaches the framework list that holds the preference rows. It adds 6dp of top padding
        // and removes the row dividers.
        ListView list = (ListView)getView().findViewById(android.R.id.list);
        list.setPadding(0,ViewUtils.dpToPx(getActivity(),6),0,0);
        list.setDivider(null);
        ((MainSettingsActivity) getActivity()).hideTitleLogo();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false reports the checkbox click as not handled here, so nothing in this class
        // reacts to layout clicks beyond what the preference does itself.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only one of these key checks can match. onViewCreated gave the switch the key of the
        // single language this fragment shows. While the enabling dialog is shown the switch stays off.
        boolean dialogShown = !mLanguageSwitchPreference.isChecked() && KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT;
        // English case: the dialog path leaves every flag untouched. Otherwise the new value is
        // written to the flag, mirrored into the QWERTY checkbox's checked and enabled state, and
        // written into the user's language list, in that order, before updateLanguages is called.
        if (getString(R.string.keyboard_settings_language_en).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_EN.set((Boolean) newValue);
                // Turning English off unchecks and disables the layout checkbox along with it.
                // Turning it on checks and enables the checkbox.
                mQWERTYKeyboard.setChecked((Boolean) newValue);
                mQWERTYKeyboard.setEnabled((Boolean) newValue);
                updateUserLanguageState(LanguageType.ENGLISH,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }
        if (getString(R.string.keyboard_settings_language_es).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_ES.set((Boolean) newValue);
                mQWERTYKeyboard.setChecked((Boolean) newValue);
                mQWERTYKeyboard.setEnabled((Boolean) newValue);
                updateUserLanguageState(LanguageType.SPANISH,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }

        // Russian has no checkbox on screen, so only the flag, the user list and the UserManager
        // update are changed.
        if (getString(R.string.keyboard_settings_language_ru).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_RU.set((Boolean) newValue);
                updateUserLanguageState(LanguageType.RUSSIAN, (Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }

        // Armenian follows the same switch-only path as Russian.
        if (getString(R.string.keyboard_settings_language_hy).equals(preference.getKey())) {
            if (!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_HY.set((Boolean) newValue);
                updateUserLanguageState(LanguageType.ARMENIAN, (Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }

        if (getString(R.string.keyboard_settings_language_de).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_DE.set((Boolean) newValue);
                mQWERTYKeyboard.setChecked((Boolean) newValue);
                mQWERTYKeyboard.setEnabled((Boolean) newValue);
                updateUserLanguageState(LanguageType.GERMAN,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }

        if (getString(R.string.keyboard_settings_language_fr).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_FR.set((Boolean) newValue);
                mQWERTYKeyboard.setChecked((Boolean) newValue);
                mQWERTYKeyboard.setEnabled((Boolean) newValue);
                updateUserLanguageState(LanguageType.FRENCH,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }
        // Ukrainian also skips the checkbox, which onViewCreated removed for this language.
        if (getString(R.string.keyboard_settings_language_uk).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_UK.set((Boolean) newValue);
                updateUserLanguageState(LanguageType.UKRAINIAN,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }
        if (getString(R.string.keyboard_settings_language_it).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_IT.set((Boolean) newValue);
                mQWERTYKeyboard.setChecked((Boolean) newValue);
                mQWERTYKeyboard.setEnabled((Boolean) newValue);
                updateUserLanguageState(LanguageType.ITALIAN,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }
        if (getString(R.string.keyboard_settings_language_ge).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_GE.set((Boolean) newValue);
                mQWERTYKeyboard.setChecked((Boolean) newValue);
                mQWERTYKeyboard.setEnabled((Boolean) newValue);
                updateUserLanguageState(LanguageType.GEORGIAN,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }
        if (getString(R.string.keyboard_settings_language_nl).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_NL.set((Boolean) newValue);
                mQWERTYKeyboard.setChecked((Boolean) newValue);
                mQWERTYKeyboard.setEnabled((Boolean) newValue);
                updateUserLanguageState(LanguageType.DUTCH,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }
        if (getString(R.string.keyboard_settings_language_ro).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_RO.set((Boolean) newValue);
                mQWERTYKeyboard.setChecked((Boolean) newValue);
                mQWERTYKeyboard.setEnabled((Boolean) newValue);
                updateUserLanguageState(LanguageType.ROMANIAN,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }
        if (getString(R.string.keyboard_settings_language_pl).equals(preference.getKey())) {
            if(!mLanguageSwitchPreference.isChecked() &&
                    KeyboardViewHelper.getActiveKeyboardsCount() == MAX_ACTIVE_LANGUAGE_COUNT) {
                showEnablingDialog();
            } else {
                KEYBOARD_LANGUAGE_PL.set((Boolean) newValue);
                mQWERTYKeyboard.setChecked((Boolean) newValue);
                mQWERTYKeyboard.setEnabled((Boolean) newValue);
                updateUserLanguageState(LanguageType.POLISH,(Boolean) newValue);
                UserManager.getInstance().updateLanguages();
            }
        }
        // False rejects the change when the dialog was shown, so the switch stays off and its
        // value is not persisted. Any other change, on or off, is accepted.
        return !dialogShown;
    }

    private void showEnablingDialog() {
        // Inflates with no parent, so the layout parameters are set by hand to fill the dialog.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_enable_language,null);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        // Uses the full-screen no-action-bar theme so the custom view can cover the screen.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.AppTheme_NoActionBarFullScreen).create();
        dialog.setView(dialogView);
        // The dialog is shown only when it has a window. The transparent background lets the
        // inflated view draw its own shape. verticalMargin moves it off centre by 12% of the
        // container height.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().verticalMargin = -0.12f;
            dialog.show();
        }

        // Views are looked up from the inflated layout, so this works whether or not the dialog
        // was shown.
        CustomTextView mMessage = (CustomTextView)dialogView.findViewById(R.id.dialog_message);
        mMessage.setText(getString(R.string.language_enabling_message));
        CustomTextView okayButton = (CustomTextView) dialogView.findViewById(R.id.button_okay);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only a showing dialog. A tap that arrives after dismissal does
                // nothing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Copies the current user's language list, replacing each entry of the given type with a new
     * Languages(checked, type) and keeping the rest. Example: [EN on, RU on] with RU false gives
     * [EN on, RU off]. If no entry has the type, the list is written back unchanged.
     */
    private void updateUserLanguageState(LanguageType languageType,boolean checked) {
        mUserLanguages = new ArrayList<>();
        for (Languages languages : UserTable.getInstance().getCurrentUser().getLanguages()) {
            if (languages.getLanguageType() != languageType) {
                mUserLanguages.add(languages);
            } else {
                mUserLanguages.add(new Languages(checked,languageType));
            }
        }
        // Writes the whole rebuilt list, not only the changed entry, so the stored order of the
        // user's languages is kept.
        UserTable.getInstance().updateUserLanguages(mUserLanguages);
    }
}
