/*
 * Helpers that hide the on-screen keyboard or force it open.
 */
package com.velronix.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * hideSoftInputFromWindow closes the keyboard for this activity's window, whatever its
     * current state.
     */
    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Focus comes first so the keyboard types into this field. toggleSoftInput flips the current
     * state, so a keyboard that is already up may be closed instead.
     */
    public static void showKeyboardForced(EditText editText, Context context) {
        editText.requestFocus();

        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
