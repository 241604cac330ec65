package com.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off preference row. A language switch keeps no value of its own: the screen that shows it
 * stores the language state.
 */
public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLanguagePreference(boolean languagePreference) {
        setPersistent(!languagePreference);
    }
}
