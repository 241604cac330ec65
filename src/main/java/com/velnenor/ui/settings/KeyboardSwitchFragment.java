/*
 * Builds two checkbox rows in code and seeds them from the switch method in the user settings held
 * by UserManager. Both rows share one click handler. It stores the chosen method and then sets
 * both checkboxes, so that exactly one stays checked and they behave like radio buttons.
 */
package com.velnenor.ui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.preference.CheckBoxPreference;
import com.preference.PreferenceFragment;
import com.velronix.R;
import com.velronix.model.data.KeyboardSwitchMethodType;
import com.velronix.model.db.tables.UserSettingsTable;
import com.velronix.model.network.manager.UserManager;

/**
 * Lets the user pick how the keyboard language is switched: by swiping the space bar or with a
 * switch key. The two checkboxes behave as a single choice.
 */
public class KeyboardSwitchFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private CheckBoxPreference mSwipe;
    private CheckBoxPreference mSwitchKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        mSwipe = addChoice(screen, R.string.keyboard_settings_method_swipe_title);
        mSwitchKey = addChoice(screen, R.string.keyboard_settings_method_switch_key_title);
        setPreferenceScreen(screen);

        KeyboardSwitchMethodType method = UserManager.getInstance().getUserSettings().getKeyboardSwitchMethod();
        // Any method other than SWITCH_KEY, including null, checks the swipe row, so exactly one
        // row starts checked.
        mSwipe.setChecked(method != KeyboardSwitchMethodType.SWITCH_KEY);
        mSwitchKey.setChecked(method == KeyboardSwitchMethodType.SWITCH_KEY);
    }

    private CheckBoxPreference addChoice(PreferenceScreen screen, int titleId) {
        CheckBoxPreference preference = new CheckBoxPreference(getActivity(), null);
        preference.setTitle(titleId);
        preference.setOnPreferenceClickListener(this);
        screen.addPreference(preference);
        return preference;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the title in onStart restores it each time this screen becomes visible again,
        // for example when the user comes back to it.
        MainSettingsActivity.setActivityTitle(this, getString(R.string.keyboard_settings_language_switch_method_title));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Any row other than mSwitchKey maps to SWIPE. Both checkboxes are set explicitly after
        // the store, so clicking the row that is already checked keeps it checked and writes the
        // same method again.
        KeyboardSwitchMethodType method = preference == mSwitchKey ? KeyboardSwitchMethodType.SWITCH_KEY : KeyboardSwitchMethodType.SWIPE;
        UserManager.getInstance().updateUserSettings(UserSettingsTable.Columns.KEYBOARD_LANGUAGE_SWITCH_METHOD, method, Enum.class);
        mSwipe.setChecked(method == KeyboardSwitchMethodType.SWIPE);
        mSwitchKey.setChecked(method == KeyboardSwitchMethodType.SWITCH_KEY);
        return true;
    }
}
