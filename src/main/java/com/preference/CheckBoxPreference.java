package com.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Check box preference row, used by the keyboard settings screens and their XML.
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
