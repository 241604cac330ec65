/*
 * Checks whether this app's own package is the system's default input method or one of the enabled
 * ones. It reads the secure settings values and compares the package part of each component name.
 * Each check has a Context overload that reads the setting and a string overload that only does
 * the matching.
 */
package com.velnenor.ui.settings.setup;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velronix.StickerMarketApplication;

public class SetupSupport {
    public static boolean isThisKeyboardSetAsDefaultIME(@NonNull Context context) {
        // A null context falls back to the application-wide context, so the lookup still has a
        // content resolver and a package name.
        if (context == null) context = StickerMarketApplication.getContext();

        String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return isThisKeyboardSetAsDefaultIME(defaultInputMethod, context.getPackageName());
    }

    public static boolean isThisKeyboardSetAsDefaultIME(String defaultInputMethod, String packageName) {
        boolean isDefault = false;

        if (!TextUtils.isEmpty(defaultInputMethod)) {
            // The setting holds a flattened component name, package then class. A string that
            // can't be parsed gives null and so counts as not default.
            final ComponentName cn = ComponentName.unflattenFromString(defaultInputMethod);
            isDefault = cn != null && cn.getPackageName().equals(packageName);
        }
        return isDefault;
    }

    public static boolean isThisKeyboardEnabled(@NonNull Context context) {
        if (context == null) context = StickerMarketApplication.getContext();

        String imePackages = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
        return isThisKeyboardEnabled(imePackages, context.getPackageName());
    }

    public static boolean isThisKeyboardEnabled(String imePackages, String packageName) {
        boolean isEnabled = false;

        if (!TextUtils.isEmpty(imePackages)) {
            // The enabled list joins flattened IME ids with colons. A package match on any one
            // entry ends the loop with true.
            final String[] imePackageList = imePackages.split(":");
            for (String imeId : imePackageList) {
                ComponentName cn = ComponentName.unflattenFromString(imeId);
                if (cn != null && cn.getPackageName().equals(packageName)) {
                    isEnabled = true;
                    break;
                }
            }
        }
        return isEnabled;
    }
}
