/*
 * Reads typed values from the current row of an Android Cursor by column name, and maps stored
 * text to the program's enum types. Each getter looks up the column index by name on every call
 * and then reads through the matching Cursor method, so the cursor must already sit on a row.
 * Booleans are kept as integers: toInt writes 1 or 0, and toBoolean treats any nonzero value as
 * true. The enum readers return null for text they do not match.
 */
package com.velronix.model.db;

import android.database.Cursor;

import com.velnenor.theme.ThemeType;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.data.KeyboardSwitchMethodType;
import com.velronix.model.data.LanguageType;

public class CursorUtils
{
	/**
	 * The integer encoding for booleans in the database, shared by toInt on write and toBoolean on
	 * read.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	/**
	 * Resolves the column index afresh each time, so reading many rows costs one name lookup per
	 * value read.
	 */
	public static String getString(Cursor cursor, String columnName)
	{
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	public static int getInt(Cursor cursor, String columnName)
	{
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	public static float getFloat(Cursor cursor, String columnName)
	{
		return cursor.getFloat(cursor.getColumnIndex(columnName));
	}

	public static long getLong(Cursor cursor, String columnName)
	{
		return cursor.getLong(cursor.getColumnIndex(columnName));
	}

	public static double getDouble(Cursor cursor, String columnName)
	{
		return cursor.getDouble(cursor.getColumnIndex(columnName));
	}

	/**
	 * Any nonzero stored value reads as true, so a stored 2 or -1 gives true and only 0 gives
	 * false.
	 */
	public static boolean getBoolean(Cursor cursor, String columnName)
	{
		return toBoolean(cursor.getInt(cursor.getColumnIndex(columnName)));
	}

	public static byte[] getBlob(Cursor cursor, String columnName)
	{
		return cursor.getBlob(cursor.getColumnIndex(columnName));
	}

	/**
	 * A NULL column makes cursor.getString return null, and the enum readers below would then
	 * throw NullPointerException on toUpperCase or on the switch, so this check belongs before
	 * them when a column may be NULL.
	 */
	public static boolean isNull(Cursor cursor, String columnName)
	{
		return cursor.isNull(cursor.getColumnIndex(columnName));
	}

	public static boolean toBoolean(int value)
	{
		return value != FALSE;
	}

	public static int toInt(boolean value)
	{
		return value ? TRUE : FALSE;
	}

	/**
	 * Treats a null cursor the same as one with no rows, so callers can test the result of a query
	 * in one call before moving to a row.
	 */
	public static boolean isEmpty(Cursor cursor)
	{
		return (cursor == null) || (cursor.getCount() == 0);
	}

    /**
     * Upper-cases the stored text before matching, so "dark" and "Dark" both give DARK. Text
     * outside the three listed names gives null.
     */
    public static ThemeType.SubTheme getTheme(Cursor cursor, String columnName) {
        ThemeType.SubTheme subTheme = null;
        switch (cursor.getString(cursor.getColumnIndex(columnName)).toUpperCase()) {
            case "DEFAULT": {
                subTheme = ThemeType.SubTheme.DEFAULT;
                break;
            }
            case "LIGHT": {
                subTheme = ThemeType.SubTheme.LIGHT;
                break;
            }
            case "DARK": {
                subTheme = ThemeType.SubTheme.DARK;
                break;
            }
        }
        return subTheme;
    }

    /**
     * Matches only the two upper-cased names listed and returns null for any other text.
     */
    public static ThemeType getSubTheme(Cursor cursor, String columnName) {
        ThemeType type = null;
        switch (cursor.getString(cursor.getColumnIndex(columnName)).toUpperCase()) {
            case "G_BORD": {
                type = ThemeType.G_BORD;
                break;
            }
            case "SAMSUNG": {
                type = ThemeType.SAMSUNG;
                break;
            }
        }
        return type;
    }

    /**
     * Matches ten page names after upper-casing, so a stored "sticker" gives STICKER and an
     * unlisted name gives null.
     */
    public static KeyboardPageType getKeyboardPageType(Cursor cursor, String columnName) {
        KeyboardPageType keyboardPageType = null;
        switch (cursor.getString(cursor.getColumnIndex(columnName)).toUpperCase()) {
            case "GIF": {
                keyboardPageType = KeyboardPageType.GIF;
                break;
            }
            case "SMILE": {
                keyboardPageType = KeyboardPageType.SMILE;
                break;
            }
            case "PATTERN": {
                keyboardPageType = KeyboardPageType.PATTERN;
                break;
            }
            case "RECENT": {
                keyboardPageType = KeyboardPageType.RECENT;
                break;
            }
            case "ALPHABET": {
                keyboardPageType = KeyboardPageType.ALPHABET;
                break;
            }
            case "STICKER": {
                keyboardPageType = KeyboardPageType.STICKER;
                break;
            }
            case "DYNAMIC": {
                keyboardPageType = KeyboardPageType.DYNAMIC;
                break;
            }
            case "ALL": {
                keyboardPageType = KeyboardPageType.ALL;
                break;
            }
            case "NO_SIGNED_IN": {
                keyboardPageType = KeyboardPageType.NO_SIGNED_IN;
                break;
            }
            case "NO_ALLOWED_STORAGE_PERMISSION": {
                keyboardPageType = KeyboardPageType.NO_ALLOWED_STORAGE_PERMISSION;
                break;
            }
        }
        return keyboardPageType;
    }

    /**
     * Upper-cases before matching, so "swipe" gives SWIPE. Any other text gives null.
     */
    public static KeyboardSwitchMethodType getSwitchMethod(Cursor cursor, String columnName) {
        KeyboardSwitchMethodType keyboardSwitchMethodType = null;
        switch (cursor.getString(cursor.getColumnIndex(columnName)).toUpperCase()) {
            case "SWIPE": {
                keyboardSwitchMethodType = KeyboardSwitchMethodType.SWIPE;
                break;
            }
            case "SWITCH_KEY": {
                keyboardSwitchMethodType = KeyboardSwitchMethodType.SWITCH_KEY;
                break;
            }
        }
        return keyboardSwitchMethodType;
    }

    /**
     * Unlike the other readers, this one switches on the raw text without upper-casing, so
     * "ENGLISH" gives ENGLISH while "english" falls through and returns null.
     */
    public static LanguageType getCurrentDictionaryLanguage(Cursor cursor, String columnName) {
        LanguageType languageType = null;
        switch (cursor.getString(cursor.getColumnIndex(columnName))) {
            case "ENGLISH": {
                languageType = LanguageType.ENGLISH;
                break;
            }
            case "RUSSIAN": {
                languageType = LanguageType.RUSSIAN;
                break;
            }
            case "ARMENIAN": {
                languageType = LanguageType.ARMENIAN;
                break;
            }
            case "SPANISH": {
                languageType = LanguageType.SPANISH;
                break;
            }
            case "GERMAN": {
                languageType = LanguageType.GERMAN;
                break;
            }
            case "FRENCH": {
                languageType = LanguageType.FRENCH;
                break;
            }
            case "ITALIAN": {
                languageType = LanguageType.ITALIAN;
                break;
            }
            case "GEORGIAN": {
                languageType = LanguageType.GEORGIAN;
                break;
            }
            case "DUTCH": {
                languageType = LanguageType.DUTCH;
                break;
            }
            case "UKRAINIAN": {
                languageType = LanguageType.UKRAINIAN;
                break;
            }
            case "ROMANIAN": {
                languageType = LanguageType.ROMANIAN;
                break;
            }
            case "POLISH": {
                languageType = LanguageType.POLISH;
                break;
            }
        }
        return languageType;
    }
}
