/*
 * Robolectric tests of the keyboard settings screens for a signed-in user. Each test opens the
 * settings activity through SettingsScreens, goes to the keyboard page or the theme list, and
 * clicks preferences, dialog buttons or theme views. It then checks the value in UserManager's
 * UserSettings, which the keyboard reads, and also what the screen shows: switch states, summaries
 * and enabled views. The before and after steps match the dictionary tests: a fresh start and
 * sign-in first, and every settings screen closed afterwards.
 */
package com.velnenor.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.SwitchPreference;
import android.widget.SeekBar;

import com.velnenor.dictionaries.DictionaryTestSupport;
import com.velnenor.theme.KeyboardThemeFactory;
import com.velnenor.theme.ThemeType;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.UserSettings;
import com.velronix.model.network.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The keyboard settings of the signed-in user, from the settings menu: each stored where the
 * keyboard reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class KeyboardSettingsTest {

    /**
     * Set by openKeyboardSettings, or directly by the theme test, before any helper call that uses
     * it.
     */
    private MainSettingsActivity mSettings;

    @Before
    public void signIn() throws Exception {
        DictionaryTestSupport.freshStart();
        TestApplication.signIn();
    }

    @After
    public void closeSettings() {
        SettingsScreens.closeAll();
    }

    @Test
    public void eachSwitchIsStoredForTheKeyboard() {
        openKeyboardSettings();
        // A LinkedHashMap toggles the switches in the order they are put, so a failure always
        // points at the same first switch; each title maps to the getter of the value it controls.
        Map<Integer, Predicate<UserSettings>> switches = new LinkedHashMap<>();
        switches.put(R.string.settings_show_mic_icon, UserSettings::isKeyboardSettingsShowMic);
        switches.put(R.string.settings_show_num_row, UserSettings::isKeyboardSettingsShowNumRow);
        switches.put(R.string.settings_show_suggestion, UserSettings::isKeyboardSettingsPrediction);
        switches.put(R.string.settings_auto_correction, UserSettings::isKeyboardSettingsAutoCorrection);
        switches.put(R.string.settings_auto_caps, UserSettings::isKeyboardSettingsAutoCaps);
        switches.put(R.string.settings_key_sound_on, UserSettings::isKeyboardSettingsSound);
        switches.put(R.string.settings_key_popup_on, UserSettings::isKeyboardSettingsPopup);
        switches.put(R.string.settings_key_vibration_on, UserSettings::isKeyboardSettingsVibration);

        for (Map.Entry<Integer, Predicate<UserSettings>> entry : switches.entrySet()) {
            SwitchPreference shown = (SwitchPreference) SettingsScreens.preference(mSettings, entry.getKey());
            // The starting value is read from UserSettings rather than assumed, so the test holds
            // whatever defaults sign-in gives; the switch's check state must agree with it before
            // the click.
            boolean before = entry.getValue().test(UserManager.getInstance().getUserSettings());
            assertEquals(mSettings.getString(entry.getKey()), before, shown.isChecked());

            SettingsScreens.clickKey(mSettings, entry.getKey());

            // One click must flip both the stored value and the shown switch; the switch title is
            // the failure message.
            assertEquals(mSettings.getString(entry.getKey()), !before, entry.getValue().test(UserManager.getInstance().getUserSettings()));
            assertEquals(!before, shown.isChecked());
        }
    }

    @Test
    public void vibrationStrengthIsStoredAndShown() {
        openKeyboardSettings();
        SettingsScreens.clickKey(mSettings, R.string.vibration_strength_key);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.vibrationSeekBar)).setProgress(30);
        dialog.findViewById(R.id.okBtn).performClick();

        assertEquals(30, UserManager.getInstance().getUserSettings().getKeyboardSettingsVibrationDuration());
        // Closing and reopening rebuilds the screen, so the "30 ms" summary proves it is built
        // from the stored value and not from the dialog.
        SettingsScreens.closeAll();
        openKeyboardSettings();
        assertEquals("30 ms", SettingsScreens.preference(mSettings, R.string.vibration_strength_key).getSummary().toString());
    }

    @Test
    public void aCancelledStrengthIsNotSavedByALaterOk() {
        openKeyboardSettings();
        int stored = UserManager.getInstance().getUserSettings().getKeyboardSettingsVibrationDuration();
        SettingsScreens.clickKey(mSettings, R.string.vibration_strength_key);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.vibrationSeekBar)).setProgress(stored + 20);
        dialog.findViewById(R.id.cancelBtn).performClick();

        SettingsScreens.clickKey(mSettings, R.string.vibration_strength_key);
        // The second dialog is confirmed with no change; it must start from the stored value, not
        // from the cancelled one.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();

        assertEquals(stored, UserManager.getInstance().getUserSettings().getKeyboardSettingsVibrationDuration());
    }

    @Test
    public void startPageIsStored() {
        openKeyboardSettings();
        SettingsScreens.clickKey(mSettings, R.string.keyboard_settings_default_screen);
        SettingsScreens.clickKey(mSettings, R.string.keyboard_settings_screen_alphabet);

        assertEquals(KeyboardPageType.ALPHABET, UserManager.getInstance().getUserSettings().getKeyboardStartPage());
        // The start-page choices act as one choice, so choosing alphabet leaves the sticker entry
        // unchecked.
        assertFalse(((android.preference.CheckBoxPreference) SettingsScreens.preference(mSettings, R.string.keyboard_settings_screen_sticker)).isChecked());
        // Back returns from the start-page list to the keyboard settings, where the summary must
        // name the chosen page.
        mSettings.onBackPressed();
        assertEquals(mSettings.getString(R.string.keyboard_settings_screen_alphabet_title),
                SettingsScreens.preference(mSettings, R.string.keyboard_settings_default_screen).getSummary().toString());
    }

    @Test
    public void tappingTheCheckedStartPageKeepsItChecked() {
        // Alphabet is stored beforehand through UserManager, so the tap below hits an entry that
        // is already checked.
        UserManager.getInstance().updateUserSettings("keyboard_start_page", KeyboardPageType.ALPHABET, Enum.class);
        openKeyboardSettings();
        SettingsScreens.clickKey(mSettings, R.string.keyboard_settings_default_screen);
        SettingsScreens.clickKey(mSettings, R.string.keyboard_settings_screen_alphabet);

        assertEquals(KeyboardPageType.ALPHABET, UserManager.getInstance().getUserSettings().getKeyboardStartPage());
        // Tapping the checked entry must neither clear it nor change the stored page.
        assertTrue(((android.preference.CheckBoxPreference) SettingsScreens.preference(mSettings, R.string.keyboard_settings_screen_alphabet)).isChecked());
    }

    @Test
    public void chosenThemeIsTheKeyboardsTheme() {
        mSettings = SettingsScreens.open();
        SettingsScreens.clickPreference(mSettings, mSettings.getString(R.string.keyboard_theme_list_title));
        // The click goes to the theme view itself, since the theme list is shown as views, not
        // preferences.
        mSettings.findViewById(R.id.samsung_theme_dark).performClick();

        assertEquals(ThemeType.SAMSUNG, UserManager.getInstance().getUserSettings().getCurrentTheme());
        assertEquals("ac8ea510-ca66-11e1-9b23-1234500c9a66",   // the Samsung dark theme
                KeyboardThemeFactory.getCurrentKeyboardTheme(RuntimeEnvironment.getApplication()).getId());
        // Choosing this theme leaves key popups switched on and the border switch disabled.
        assertTrue(UserManager.getInstance().getUserSettings().isKeyboardSettingsPopup());
        assertFalse(mSettings.findViewById(R.id.show_border_sw).isEnabled());
    }

    private void openKeyboardSettings() {
        mSettings = SettingsScreens.open();
        SettingsScreens.clickPreference(mSettings, mSettings.getString(R.string.settings_keyboard_title));
    }
}
