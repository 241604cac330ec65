/*
 * Holds the look of a language dialog as plain mutable state. The background, the selector and the
 * globe and settings icons are Drawable objects, and the text and divider colors are int values.
 * Each setter stores exactly what it is given with no checks, so until its setter runs a Drawable
 * reads null and a color reads 0.
 */
package com.velnenor.theme;

import android.graphics.drawable.Drawable;

public class LanguageDialogTheme {
    private Drawable mBackground;
    private int mLanguageDialogTextColor;
    private int mLanguageDialogDividerColor;
    /**
     * Getters return the stored reference itself, so a caller that changes the returned Drawable
     * changes the one this theme holds.
     */
    private Drawable mLanguageDialogSelector;
    private Drawable mLanguageDialogGlobeIcon;
    private Drawable mLanguageDialogSettingsIcon;

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getLanguageDialogTextColor() {
        return mLanguageDialogTextColor;
    }

    /**
     * The value is kept as a raw int; nothing here checks whether it is a packed color or a
     * resource id.
     */
    public void setLanguageDialogTextColor(int languageDialogTextColor) {
        mLanguageDialogTextColor = languageDialogTextColor;
    }

    public int getLanguageDialogDividerColor() {
        return mLanguageDialogDividerColor;
    }

    public void setLanguageDialogDividerColor(int languageDialogDividerColor) {
        mLanguageDialogDividerColor = languageDialogDividerColor;
    }

    public Drawable getLanguageDialogSelector() {
        return mLanguageDialogSelector;
    }

    public void setLanguageDialogSelector(Drawable languageDialogSelector) {
        mLanguageDialogSelector = languageDialogSelector;
    }

    public Drawable getLanguageDialogGlobeIcon() {
        return mLanguageDialogGlobeIcon;
    }

    public void setLanguageDialogGlobeIcon(Drawable languageDialogGlobeIcon) {
        mLanguageDialogGlobeIcon = languageDialogGlobeIcon;
    }

    public Drawable getLanguageDialogSettingsIcon() {
        return mLanguageDialogSettingsIcon;
    }

    public void setLanguageDialogSettingsIcon(Drawable languageDialogSettingsIcon) {
        mLanguageDialogSettingsIcon = languageDialogSettingsIcon;
    }
}
