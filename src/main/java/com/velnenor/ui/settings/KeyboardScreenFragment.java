/*
 * Lets the user pick the keyboard's start page from three checkboxes that act as one choice.
 * onViewCreated looks them up, makes this fragment their click listener, and checks the one
 * matching the stored KeyboardPageType. onPreferenceClick saves the tapped page under
 * "keyboard_start_page" and sets all three states explicitly, so only that box stays checked. The
 * main keyboard settings fragment reads the same stored value for the summary it shows.
 */
package com.velnenor.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.preference.CheckBoxPreference;
import com.preference.PreferenceFragment;
import com.velronix.R;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.network.manager.UserManager;

import net.evendanan.chauffeur.lib.FragmentChauffeurActivity;

public class KeyboardScreenFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private CheckBoxPreference mStickerPreference;
    private CheckBoxPreference mAlphabetPreference;
    private CheckBoxPreference mDynamicPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_keyboard_screen);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainSettingsActivity.setActivityTitle(this, getString(R.string.keyboard_settings_default_screen_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates unchanged to the parent's view creation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The casts need these three keys to be CheckBoxPreference entries in the loaded XML,
        // since the results are used without a null check.
        mStickerPreference = (CheckBoxPreference) findPreference(getString(R.string.keyboard_settings_screen_sticker));
        mAlphabetPreference = (CheckBoxPreference) findPreference(getString(R.string.keyboard_settings_screen_alphabet));
        mDynamicPreference = (CheckBoxPreference) findPreference(getString(R.string.keyboard_settings_screen_dynamic));

        mStickerPreference.setOnPreferenceClickListener(this);
        mAlphabetPreference.setOnPreferenceClickListener(this);
        mDynamicPreference.setOnPreferenceClickListener(this);

        // Only the box matching the stored page is checked here; the other two are not touched,
        // and a value outside the three cases checks none.
        if (UserManager.getInstance().getUserSettings().getKeyboardStartPage().equals(KeyboardPageType.ALPHABET)) {
            ((CheckBoxPreference) findPreference(getString(R.string.keyboard_settings_screen_alphabet))).setChecked(true);
        } else if (UserManager.getInstance().getUserSettings().getKeyboardStartPage().equals(KeyboardPageType.STICKER)) {
            ((CheckBoxPreference) findPreference(getString(R.string.keyboard_settings_screen_sticker))).setChecked(true);
        } else if (UserManager.getInstance().getUserSettings().getKeyboardStartPage().equals(KeyboardPageType.DYNAMIC)) {
            ((CheckBoxPreference) findPreference(getString(R.string.keyboard_settings_screen_dynamic))).setChecked(true);
        }
    }

    /**
     * The tapped page is saved, and all three boxes are then set explicitly, so exactly one ends
     * up checked whatever state the tap itself left. Saving needs a FragmentChauffeurActivity
     * host; otherwise every branch falls through and false is returned.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals(getString(R.string.keyboard_settings_screen_sticker))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                // Stored as an enum value, which the main settings fragment switches on to pick
                // its summary text.
                UserManager.getInstance().updateUserSettings("keyboard_start_page", KeyboardPageType.STICKER, Enum.class);
                mStickerPreference.setChecked(true);
                mAlphabetPreference.setChecked(false);
                mDynamicPreference.setChecked(false);
                return true;
            }
        }

        if (preference.getKey().equals(getString(R.string.keyboard_settings_screen_alphabet))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("keyboard_start_page", KeyboardPageType.ALPHABET, Enum.class);
                mAlphabetPreference.setChecked(true);
                mStickerPreference.setChecked(false);
                mDynamicPreference.setChecked(false);
                return true;
            }
        }

        if (preference.getKey().equals(getString(R.string.keyboard_settings_screen_dynamic))) {
            Activity activity = getActivity();

            if (activity != null && activity instanceof FragmentChauffeurActivity) {
                UserManager.getInstance().updateUserSettings("keyboard_start_page", KeyboardPageType.DYNAMIC, Enum.class);
                mDynamicPreference.setChecked(true);
                mStickerPreference.setChecked(false);
                mAlphabetPreference.setChecked(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removes the dividers between the three rows; getView is called without a null check, so
        // it needs the view to exist by now.
        ListView lv = getView().findViewById(android.R.id.list);
        lv.setDivider(null);
    }

}
