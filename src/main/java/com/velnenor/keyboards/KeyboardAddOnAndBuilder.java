package com.velnenor.keyboards;

import android.content.Context;

import com.velronix.model.data.LanguageType;
import com.velronix.utils.Preferences;

/**
 * One alphabet keyboard that can be enabled: its name, language, layout resource and the
 * preference flag (keyboard_<id>) that enables it.
 */
public class KeyboardAddOnAndBuilder {
    private final String mName;
    private final LanguageType mLanguageType;
    private final int mLayoutResId;
    private final Preferences<Boolean> mEnabledPreference;

    public KeyboardAddOnAndBuilder(String name, LanguageType languageType, int layoutResId, Preferences<Boolean> enabledPreference) {
        mName = name;
        mLanguageType = languageType;
        mLayoutResId = layoutResId;
        mEnabledPreference = enabledPreference;
    }

    public String getName() {
        return mName;
    }

    public LanguageType getLanguageType() {
        return mLanguageType;
    }

    /**
     * The locale of the language, for example en_US.
     */
    public String getKeyboardLocale() {
        return mLanguageType.getValue();
    }

    public boolean isEnabled() {
        return mEnabledPreference.get(false);
    }

    /**
     * Builds the keyboard; numberRowResId (or 0) adds a row of digits above the letters.
     */
    public AnyKeyboard createKeyboard(Context context, int numberRowResId) {
        return new AnyKeyboard(context, mLayoutResId, numberRowResId, mName, getKeyboardLocale());
    }
}
