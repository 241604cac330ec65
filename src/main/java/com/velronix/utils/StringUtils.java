package com.velronix.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Static text helpers.
 */
public class StringUtils {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * "funny cats" gives "Funny cats"; null and empty text are returned as they are.
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
