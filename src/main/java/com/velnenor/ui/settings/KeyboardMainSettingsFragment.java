/*
 * Shows the keyboard settings screen. onCreate loads the preference layout, and onViewCreated
 * looks up each preference, attaches this fragment as its click or change listener, and fills
 * checked states and summaries from the user settings held by UserManager. Toggling a switch goes
 * to onPreferenceChange, which writes the new boolean back under that switch's own settings key.
 * Tapping the start-page or language-switch entry pushes a sub-screen, and tapping vibration
 * strength opens a seek-bar dialog whose buttons write the duration. Between onStart and onStop
 * the fragment is registered on EventBus, so onEvent can clear dictionary contacts when the
 * contact-names switch is turned off.
 */
package com.velnenor.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.Preference;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnenor.theme.ThemeType;
import com.velnenor.ui.KeyboardViewHelper;
import com.preference.PreferenceFragment;
import com.preference.SwitchPreference;
import com.velronix.R;
import com.velronix.events.CheckKeyboardContactNamesSwitchEvent;
import com.velronix.model.data.LanguageType;
import com.velronix.model.network.manager.UserManager;
import com.velronix.stickerdictionary.DictionaryManager;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.evendanan.chauffeur.lib.FragmentChauffeurActivity;
import net.evendanan.chauffeur.lib.SimpleTransitionExperience;

/**
 * Acts as the one click and change listener for every preference it looks up, and tells them apart
 * by comparing each preference key with string resources.
 */
public class KeyboardMainSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

    private SwitchPreference mVoiceInput;
    private SwitchPreference mNumberRow;
    private SwitchPreference mSuggestions;
    private SwitchPreference mAutoCorrection;
    private SwitchPreference mAutoCapitalization;

    private SwitchPreference mSound;
    private SwitchPreference mPopup;
    private SwitchPreference mVibration;

    /**
     * Set by the seek bar listener and reset to false each time the dialog opens; OK saves only
     * when it is true, so confirming without moving the bar writes nothing.
     */
    private boolean mVibrationChanged;
    /**
     * Last duration chosen in the dialog, in milliseconds as the seek bar progress, or 5 after the
     * default button; the OK handler reads it.
     */
    private int mVibrationStrengthValue;

    private Preference mDefaultKeyboardPage;
    private Preference mLanguageSwitchMethod;
    private Preference mVibrationStrength;
    /**
     * Label inside the current vibration dialog; it is replaced each time a dialog is built, and
     * its text becomes the summary on OK.
     */
    private TextView mVibrationValuePlaceHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_keyboard_settings_custom);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The casts need the XML to declare these keys as SwitchPreference, and each key must
        // exist in the loaded resource, because the results are used below without a null check.
        mVoiceInput = (SwitchPreference) findPreference(getString(R.string.settings_show_mic_icon));
        mNumberRow = (SwitchPreference) findPreference(getString(R.string.settings_show_num_row));
        mSuggestions = (SwitchPreference) findPreference(getString(R.string.settings_show_suggestion));
        mAutoCorrection = (SwitchPreference) findPreference(getString(R.string.settings_auto_correction));
        mAutoCapitalization = (SwitchPreference) findPreference(getString(R.string.settings_auto_caps));

        mSound = (SwitchPreference) findPreference(getString(R.string.settings_key_sound_on));
        mPopup = (SwitchPreference) findPreference(getString(R.string.settings_key_popup_on));
        mVibration = (SwitchPreference) findPreference(getString(R.string.settings_key_vibration_on));

        mDefaultKeyboardPage = findPreference(getString(R.string.keyboard_settings_default_screen));
        mLanguageSwitchMethod = findPreference(getString(R.string.keyboard_settings_language_switch_method));
        mVibrationStrength = findPreference(getString(R.string.vibration_strength_key));

        // Change listeners go on the switches and click listeners on the three entries that open a
        // screen or dialog, so each event reaches the matching handler below.
        mVoiceInput.setOnPreferenceChangeListener(this);
        mNumberRow.setOnPreferenceChangeListener(this);
        mSuggestions.setOnPreferenceChangeListener(this);
        mAutoCorrection.setOnPreferenceChangeListener(this);
        mAutoCapitalization.setOnPreferenceChangeListener(this);

        mSound.setOnPreferenceChangeListener(this);
        mPopup.setOnPreferenceChangeListener(this);
        mVibration.setOnPreferenceChangeListener(this);

        mDefaultKeyboardPage.setOnPreferenceClickListener(this);
        mLanguageSwitchMethod.setOnPreferenceClickListener(this);
        mVibrationStrength.setOnPreferenceClickListener(this);

        // Under the Samsung theme the mic switch is greyed out and shown off; setChecked only
        // changes what is displayed and does not run onPreferenceChange, so the stored show-mic
        // value stays as it was.
        if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
            mVoiceInput.setEnabled(false);
            mVoiceInput.setChecked(false);
        } else {
            mVoiceInput.setEnabled(true);
            mVoiceInput.setChecked(UserManager.getInstance().getUserSettings().isKeyboardSettingsShowMic());
        }

        mVoiceInput.setEnabled(!ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme()));

        mNumberRow.setChecked(UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow());

        mSuggestions.setChecked(UserManager.getInstance().getUserSettings().isKeyboardSettingsPrediction());
        mAutoCorrection.setChecked(UserManager.getInstance().getUserSettings().isKeyboardSettingsAutoCorrection());
        mAutoCapitalization.setChecked(UserManager.getInstance().getUserSettings().isKeyboardSettingsAutoCaps());

        mSound.setChecked(UserManager.getInstance().getUserSettings().isKeyboardSettingsSound());
        mPopup.setChecked(UserManager.getInstance().getUserSettings().isKeyboardSettingsPopup());
        mPopup.setEnabled(true);

        mVibration.setChecked(UserManager.getInstance().getUserSettings().isKeyboardSettingsVibration());

        // The stored summary is either a string resource id, written by the default button, or a
        // raw millisecond count, written by OK; getString resolves the first, and for the second
        // the catch shows the number, e.g. 30 becomes "30 ms".
        try {
            mVibrationStrength.setSummary(getString(UserManager.getInstance().getUserSettings().getKeyboardSettingsVibrationSummary()));
        } catch (Resources.NotFoundException e) {
            mVibrationStrength.setSummary(String.valueOf(UserManager.getInstance().getUserSettings().getKeyboardSettingsVibrationSummary() + " ms"));
        }

        // Where a navigation bar is present, a 50 dp bottom margin is added to the root view; the
        // cast needs the view's layout params to be FrameLayout params.
        if (Util.isNavigationBarAvailable(getActivity())) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(0, 0, 0, ViewUtils.dpToPx(getContext(), 50));
            view.setLayoutParams(lp);
        }


        // Language switching is offered only if the user has more than one language and the theme
        // is not Samsung; e.g. two languages on another theme enable it, and one language disables
        // it. Nothing changes here when there is no user.
        if (UserManager.getInstance().getUser() != null) {
            List<LanguageType> userLanguages = UserManager.getInstance().getUser().getLanguages();
            if (mLanguageSwitchMethod != null) {
                if (userLanguages != null && userLanguages.size() > 0) {
                    mLanguageSwitchMethod.setEnabled(
                            userLanguages.size() <= 1 || ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme()) ? false : true);
                } else {
                    // With a null language list, the count of active keyboards decides instead
                    // (more than one and not Samsung); with an empty list that result is then
                    // overridden to disabled, since size 0 is at most 1.
                    if (mLanguageSwitchMethod != null) {
                        mLanguageSwitchMethod.setEnabled(KeyboardViewHelper.getActiveKeyboardsCount() > 1 && !ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme()));
                        if (userLanguages != null) {
                            mLanguageSwitchMethod.setEnabled(
                                    userLanguages.size() <= 1 || ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme()) ? false : true);
                        }
                    } else {
                        mLanguageSwitchMethod.setEnabled(KeyboardViewHelper.getActiveKeyboardsCount() <= 1 ? false : true);
                    }
                }
            }
        }

        // The summary names the stored start page; a value outside the three cases leaves the
        // summary from the XML.
        if (mDefaultKeyboardPage != null) {

            switch (UserManager.getInstance().getUserSettings().getKeyboardStartPage()) {
                case ALPHABET:
                    mDefaultKeyboardPage.setSummary(getString(R.string.keyboard_settings_screen_alphabet_title));
                    break;
                case STICKER:
                    mDefaultKeyboardPage.setSummary(getString(R.string.keyboard_settings_screen_sticker_title));
                    break;
                case DYNAMIC:
                    mDefaultKeyboardPage.setSummary(getString(R.string.keyboard_settings_screen_dynamic_title));
                    break;
            }
        }

        // Under the Samsung theme a stored switch-key method is still described as swipe, matching
        // the entry being disabled there.
        switch (UserManager.getInstance().getUserSettings().getKeyboardSwitchMethod()) {
            case SWIPE:
                if (mLanguageSwitchMethod != null) {
                    mLanguageSwitchMethod.setSummary(getString(R.string.keyboard_settings_method_swipe_title));
                }
                break;
            case SWITCH_KEY:
                if (mLanguageSwitchMethod != null) {
                    if (!ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                        mLanguageSwitchMethod.setSummary(getString(R.string.keyboard_settings_method_switch_key_title));
                    } else {
                        mLanguageSwitchMethod.setSummary(getString(R.string.keyboard_settings_method_swipe_title));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        MainSettingsActivity.setActivityTitle(this, getString(R.string.settings_keyboard_title));
        // The isRegistered checks keep register and unregister paired if onStart or onStop run
        // again; greenrobot EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The two navigation entries push a sub-fragment through the hosting MainSettingsActivity
        // with all-zero transition values; returning true marks the click as handled.
        if (preference.getKey().equals(getString(R.string.keyboard_settings_default_screen))) {
            ((MainSettingsActivity) getActivity()).addFragmentToUi(new KeyboardScreenFragment(), new SimpleTransitionExperience(0, 0, 0, 0));
            return true;
        } else if (preference.getKey().equals(getString(R.string.keyboard_settings_language_switch_method))) {
            ((MainSettingsActivity) getActivity()).addFragmentToUi(new KeyboardSwitchFragment(), new SimpleTransitionExperience(0, 0, 0, 0));
            return true;
        } else if (preference.getKey().equals(getString(R.string.vibration_strength_key))) {

            // A fresh dialog and fresh views are built on each tap, and the label field is pointed
            // at the new one.
            AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
            final AlertDialog alertDialog = adb.create();

            RelativeLayout view = (RelativeLayout) alertDialog.getLayoutInflater().inflate(R.layout.dialog_adjust_vibration_duration, null);
            alertDialog.setView(view);

            mVibrationValuePlaceHolder = view.findViewById(R.id.vibrationMs);
            TextView defaultBtn = view.findViewById(R.id.defaultBtn);
            TextView cancelBtn = view.findViewById(R.id.cancelBtn);
            TextView okBtn = (TextView) view.findViewById(R.id.okBtn);
            SeekBar seek = (SeekBar) view.findViewById(R.id.vibrationSeekBar);

            mVibrationValuePlaceHolder.setText(String.valueOf(UserManager.getInstance().getUserSettings().getKeyboardSettingsVibrationDuration() + " ms"));
            mVibrationChanged = false;

            defaultBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the default label's resource id as the summary, so the lookup in
                    // onViewCreated resolves it to text, and sets the duration to 5.
                    UserManager.getInstance().updateUserSettings("vibration_summary", R.string.keyboard_vibration_default, Integer.class);
                    UserManager.getInstance().updateUserSettings("vibration_strength_on_key_press", 5, Integer.class);

                    mVibrationStrength.setSummary(getString(R.string.keyboard_vibration_default));
                    mVibrationStrengthValue = 5;

                    alertDialog.dismiss();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mVibrationChanged) {

                        // The summary column holds an int: the milliseconds, e.g. 30, shown as
                        // "30 ms" because no string resource has that id.
                        UserManager.getInstance().updateUserSettings("vibration_summary", mVibrationStrengthValue, Integer.class);
                        // The label already reads "<progress> ms", so this summary matches what
                        // the fallback in onViewCreated shows for the same stored number.
                        mVibrationStrength.setSummary(mVibrationValuePlaceHolder.getText());
                        UserManager.getInstance().updateUserSettings("vibration_strength_on_key_press", mVibrationStrengthValue, Integer.class);
                    }

                    alertDialog.dismiss();
                }
            });

            // Progress is set before the listener is attached, so loading the stored duration
            // neither marks the value changed nor vibrates.
            seek.setProgress(UserManager.getInstance().getUserSettings().getKeyboardSettingsVibrationDuration());
            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each move updates the label and the pending value and vibrates for that many
                    // milliseconds; e.g. progress 30 shows "30 ms" and vibrates for 30 ms, so the
                    // user feels the length before saving.
                    mVibrationValuePlaceHolder.setText(String.valueOf(progress + " ms"));
                    mVibrationStrengthValue = progress;
                    mVibrationChanged = true;

                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) vibrator.vibrate(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            alertDialog.show();

            return true;
        }

        // Any other key is left unhandled.
        return false;
    }

    /**
     * Each switch key maps to its own settings key, and the boolean is saved only when the
     * fragment is hosted in a FragmentChauffeurActivity. Returning true lets the switch take the
     * new state. Falling through to false rejects the change, so the switch keeps its old state
     * and nothing is saved.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        if (preference.getKey().equals(getString(R.string.settings_show_mic_icon))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("show_mic_icon", (Boolean) newValue, Boolean.class);
                return true;
            }
        }

        if (preference.getKey().equals(getString(R.string.settings_show_num_row))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("keyboard_settings_show_num_row", (Boolean) newValue, Boolean.class);
                return true;
            }
        }

        if (preference.getKey().equals(getString(R.string.settings_show_suggestion))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("settings_show_suggestion", (Boolean) newValue, Boolean.class);
                return true;
            }
        }

        if (preference.getKey().equals(getString(R.string.settings_auto_correction))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("settings_auto_correction", (Boolean) newValue, Boolean.class);
                return true;
            }
        }

        if (preference.getKey().equals(getString(R.string.settings_auto_caps))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("settings_auto_caps", (Boolean) newValue, Boolean.class);
                return true;
            }
        }

        if (preference.getKey().equals(getString(R.string.settings_key_sound_on))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("settings_key_sound_on", (Boolean) newValue, Boolean.class);
                return true;
            }
        }

        if (preference.getKey().equals(getString(R.string.settings_key_popup_on))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("settings_key_popup_on", (Boolean) newValue, Boolean.class);
                return true;
            }
        }

        if (preference.getKey().equals(getString(R.string.settings_key_vibration_on))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("settings_key_vibration_on", (Boolean) newValue, Boolean.class);
                return true;
            }

        }

        return false;
    }

    /**
     * Removes the list dividers once the view exists and hides the title logo; the cast needs the
     * host to be a MainSettingsActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View rootView = getView();
        if (rootView != null) {
            ListView lv = rootView.findViewById(android.R.id.list);
            lv.setDivider(null);
        }

        ((MainSettingsActivity) getActivity()).hideTitleLogo();
    }

    /**
     * Called by EventBus while the fragment is registered; unchecking the contact-names switch
     * clears contacts from the dictionary, and checking it does nothing here.
     */
    public void onEvent(CheckKeyboardContactNamesSwitchEvent event) {
        if (!event.getChecked()) {
            DictionaryManager.clearContacts(getContext());
        }
    }
}
