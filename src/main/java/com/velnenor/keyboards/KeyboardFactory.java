/*
 * Lists the app's alphabet keyboards in a fixed order and filters them by each one's enabled
 * preference. getAllKeyboards builds new entries on every call. getEnabledKeyboards keeps the
 * entries whose flag reads true and falls back to the first entry when none do, so callers always
 * get at least one keyboard.
 */
package com.velnenor.keyboards;

import android.content.Context;

import com.velronix.R;
import com.velronix.model.data.LanguageType;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The alphabet keyboards of the app, one per language, and which of them the user enabled.
 */
public class KeyboardFactory {

    /**
     * Builds a fresh list on each call, so no builder is shared between calls. Its order is the
     * default order of the enabled keyboards, and the English entry at index 0 is the one the
     * fallback below takes.
     */
    private static List<KeyboardAddOnAndBuilder> getAllKeyboards() {
        final List<KeyboardAddOnAndBuilder> keyboards = new ArrayList<>();
        keyboards.add(new KeyboardAddOnAndBuilder("English", LanguageType.ENGLISH, R.xml.kbd_english, Preferences.KEYBOARD_LANGUAGE_EN));
        keyboards.add(new KeyboardAddOnAndBuilder("Armenian", LanguageType.ARMENIAN, R.xml.kbd_armenian, Preferences.KEYBOARD_LANGUAGE_HY));
        keyboards.add(new KeyboardAddOnAndBuilder("Russian", LanguageType.RUSSIAN, R.xml.kbd_russian, Preferences.KEYBOARD_LANGUAGE_RU));
        keyboards.add(new KeyboardAddOnAndBuilder("German", LanguageType.GERMAN, R.xml.kbd_german, Preferences.KEYBOARD_LANGUAGE_DE));
        keyboards.add(new KeyboardAddOnAndBuilder("French", LanguageType.FRENCH, R.xml.kbd_french, Preferences.KEYBOARD_LANGUAGE_FR));
        keyboards.add(new KeyboardAddOnAndBuilder("Spanish", LanguageType.SPANISH, R.xml.kbd_spanish, Preferences.KEYBOARD_LANGUAGE_ES));
        keyboards.add(new KeyboardAddOnAndBuilder("Ukrainian", LanguageType.UKRAINIAN, R.xml.kbd_ukrainian, Preferences.KEYBOARD_LANGUAGE_UK));
        keyboards.add(new KeyboardAddOnAndBuilder("Italian", LanguageType.ITALIAN, R.xml.kbd_italian, Preferences.KEYBOARD_LANGUAGE_IT));
        keyboards.add(new KeyboardAddOnAndBuilder("Georgian", LanguageType.GEORGIAN, R.xml.kbd_georgian, Preferences.KEYBOARD_LANGUAGE_GE));
        keyboards.add(new KeyboardAddOnAndBuilder("Dutch", LanguageType.DUTCH, R.xml.kbd_dutch, Preferences.KEYBOARD_LANGUAGE_NL));
        keyboards.add(new KeyboardAddOnAndBuilder("Romanian", LanguageType.ROMANIAN, R.xml.kbd_romanian, Preferences.KEYBOARD_LANGUAGE_RO));
        keyboards.add(new KeyboardAddOnAndBuilder("Polish", LanguageType.POLISH, R.xml.kbd_polish, Preferences.KEYBOARD_LANGUAGE_PL));
        return keyboards;
    }

    /**
     * The keyboards whose preference flag is on, in the order above. With none enabled the
     * English keyboard is returned, so the keyboard always has a layout to show.
     */
    public static List<KeyboardAddOnAndBuilder> getEnabledKeyboards(Context context) {
        final List<KeyboardAddOnAndBuilder> all = getAllKeyboards();
        final List<KeyboardAddOnAndBuilder> enabled = new ArrayList<>();
        for (KeyboardAddOnAndBuilder keyboard : all) {
            // isEnabled reads the flag with false as its default, so a flag that was never written
            // counts as off.
            if (keyboard.isEnabled()) {
                enabled.add(keyboard);
            }
        }
        // Example: with all twelve flags off, enabled is empty and gets all.get(0), the English
        // entry, so the returned list is never empty.
        if (enabled.isEmpty()) {
            enabled.add(all.get(0));
        }
        return enabled;
    }
}
