package com.velnenor.theme;

import android.content.Context;
import android.preference.PreferenceManager;

import com.velronix.R;

/**
 * The four built-in keyboard themes, keyed by the ids of ThemeType. The theme picker stores the
 * chosen id in the default SharedPreferences under R.string.settings_key_keyboard_theme_key.
 */
public class KeyboardThemeFactory {

    public static KeyboardTheme getCurrentKeyboardTheme(Context context) {
        final Context appContext = context.getApplicationContext();
        final KeyboardTheme[] themes = {
                new KeyboardTheme(appContext, ThemeType.G_BORD.getSubTypeId(ThemeType.SubTheme.LIGHT),
                        R.style.KeyboardThemeGboardLight, R.style.StickerThemeLight),
                new KeyboardTheme(appContext, ThemeType.G_BORD.getSubTypeId(ThemeType.SubTheme.DARK),
                        R.style.KeyboardThemeGboardDark, R.style.StickerThemeDark),
                new KeyboardTheme(appContext, ThemeType.SAMSUNG.getSubTypeId(ThemeType.SubTheme.LIGHT),
                        R.style.KeyboardThemeSamsungLight, R.style.StickerThemeLight),
                new KeyboardTheme(appContext, ThemeType.SAMSUNG.getSubTypeId(ThemeType.SubTheme.DARK),
                        R.style.KeyboardThemeSamsungDark, R.style.StickerThemeDark)};
        final String themeId = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString(appContext.getString(R.string.settings_key_keyboard_theme_key), themes[0].getId());
        for (KeyboardTheme theme : themes) {
            if (theme.getId().equals(themeId)) {
                return theme;
            }
        }
        // An unknown stored id falls back to the default light theme.
        return themes[0];
    }
}
