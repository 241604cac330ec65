/*
 * Rebuilds the app's resource locale from the default locale's language alone.
 */
package com.velronix.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class SettingsHelper {

    public static void setLocalization(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        String lang = Locale.getDefault().getLanguage();
        // Only the language is kept, so a default of en_US becomes en.
        Locale locale = new Locale(lang);
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
