/*
 * Keeps one settings row per user, keyed by user id. Counters and flags go in integer columns, and
 * enum-valued choices are stored as their toString text. getUserSettings reads the current user's
 * row, taking the user from UserTable; when there is no row, it builds a default UserSettings and
 * inserts it, so the first read creates the row. The static updateUserPreference writes a single
 * column for the current user, then notifies the content resolver on
 * DatabaseContents.USER_SETTINGS, passing the shared DatabaseChangeObserver tagged with the
 * changed key. Both the database and the observer are static fields set only by the private
 * constructor, so getInstance must run before updateUserPreference, or that method dereferences
 * null.
 */
package com.velronix.model.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.BaseColumns;

import com.velronix.model.db.CursorUtils;
import com.velronix.model.db.StickerMarketOpenHelper;
import com.velronix.model.db.data.UserSettings;
import com.velronix.providers.DatabaseChangeObserver;
import com.velronix.providers.DatabaseContents;

public class UserSettingsTable {

    public static final String TABLE_NAME = "user_settings";
    private static UserSettingsTable sInstance;
    /**
     * Static even though the constructor assigns it, so the static updateUserPreference can use
     * it.
     */
    private static SQLiteDatabase mDatabase;
    /**
     * Observer passed to notifyChange. Before each notification, setDbKey tags it with the changed
     * column name.
     */
    private static DatabaseChangeObserver sObserverInstance;
    /**
     * user_id is the VARCHAR(30) primary key, so each user has at most one row. A second insert
     * for the same id makes SQLiteDatabase.insert return -1 rather than replace the row. Integer
     * columns run through share_set_count, and the last six VARCHAR columns hold the enum-valued
     * settings. As with any String.format schema, placeholder order must match the argument list.
     */
    private static final String CREATE_TABLE = String.format("CREATE TABLE %s (" +
                    "%s VARCHAR (30) PRIMARY KEY, " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s INTEGER , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30)  " +
                    ");",
            TABLE_NAME, Columns.USER_ID, Columns.KEYBOARD_SETTINGS_VIBRATION_DURATION,
            Columns.KEYBOARD_SETTINGS_VIBRATION_SUMMARY, Columns.KEYBOARD_SETTINGS_VIBRATION,
            Columns.KEYBOARD_SETTINGS_SHOW_KEY_BORDER, Columns.KEYBOARD_SETTINGS_SHOW_NUM_ROW, Columns.KEYBOARD_SETTINGS_CONTACTS_NAMES,
            Columns.KEYBOARD_SETTINGS_FIRST_LOAD, Columns.KEYBOARD_SETUP_FROM_SETTINGS,
            Columns.USER_FIRST_LOGIN, Columns.USER_18_PLUS, Columns.KEYBOARD_SETTINGS_POPUP, Columns.KEYBOARD_SETTINGS_PREDICTION,
            Columns.KEYBOARD_SETTINGS_AUTO_CORRECTION, Columns.KEYBOARD_SETTINGS_AUTO_CAPS, Columns.KEYBOARD_SETTINGS_SHOW_MIC,
            Columns.KEYBOARD_SETTINGS_PREVIEW_SHOW_ALPHABET, Columns.KEYBOARD_SETTINGS_SOUND, Columns.USER_FIRST_EMOJI_FACE,
            Columns.AUTO_PLAY_GIF, Columns.HINT_SHOW_SEARCH, Columns.HINT_SHOW_TEMPLATES, Columns.HINT_SHOW_USER_STICKER,
            Columns.HINT_SHOW_USER_STICKER_EDIT, Columns.HINT_SHOW_KEYBOARD_STICKER, Columns.HINT_LONG_PRESS_FOR_OPTION,
            Columns.ENABLE_NOTIFICATIONS, Columns.SHARE_SET_COUNT,
            Columns.KEYBOARD_LANGUAGE_SWITCH_METHOD, Columns.KEYBOARD_START_PAGE, Columns.KEYBOARD_CURRENT_DICTIONARY_LANGUAGE,
            Columns.KEYBOARD_LAST_USED_KEYBOARD, Columns.CURRENT_SUB_THEME, Columns.CURRENT_THEME);

    /**
     * new Handler() binds to the calling thread's Looper and throws if that thread has none, so
     * the first getInstance call must run on a Looper thread. It also reassigns the static
     * database and observer used by updateUserPreference.
     */
    private UserSettingsTable() {
        mDatabase = StickerMarketOpenHelper.getInstance().getWritableDatabase();
        sObserverInstance = DatabaseChangeObserver.getInstance(new Handler());
    }

    /**
     * Lazy singleton. Because the constructor also sets the static fields, calling this once is
     * what makes updateUserPreference usable.
     */
    public static UserSettingsTable getInstance() {
        if (sInstance == null) {
            sInstance = new UserSettingsTable();
        }
        return sInstance;
    }

    /**
     * Any SQLException from CREATE, including one for a table that already exists, is discarded,
     * so creation never throws to the caller.
     */
    public static void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE);
        } catch (SQLException e) {
        }
    }

    /**
     * Looks up the current user's row. If there is no row, or the user id is empty, the method
     * returns a UserSettings built with true and inserts that object's values for the user.
     * Otherwise it builds one with false and fills it from the row. The cursor is closed
     * explicitly on the first path and by convert on the second. getCurrentUser() is called up to
     * three times, and each call must return a non-null user.
     */
    public UserSettings getUserSettings() {
        UserSettings userSettings;
        Cursor cursor = mDatabase.query(TABLE_NAME, null, Columns.USER_ID + " = ?",
                new String[]{UserTable.getInstance().getCurrentUser().getUserId()}, null, null, null, null);
        if (CursorUtils.isEmpty(cursor) || UserTable.getInstance().getCurrentUser().getUserId().isEmpty()) {
            cursor.close();
            userSettings = new UserSettings(true);
            insertUserDefaultSettings(UserTable.getInstance().getCurrentUser().getUserId(), userSettings);
        } else {
            cursor.moveToFirst();
            userSettings = new UserSettings(false);
            convert(cursor, userSettings);
        }
        return userSettings;
    }

    /**
     * Package-private. Writes every column from userSettings under the given user id, with each
     * Boolean stored by ContentValues as 1 or 0. If a row for userId already exists, the primary
     * key blocks the insert and the existing row stays unchanged.
     */
    void insertUserDefaultSettings(String userId, UserSettings userSettings) {
        ContentValues values = new ContentValues();
        values.put(Columns.USER_ID, userId);
        values.put(Columns.KEYBOARD_SETTINGS_VIBRATION_DURATION, userSettings.getKeyboardSettingsVibrationDuration());
        values.put(Columns.KEYBOARD_SETTINGS_VIBRATION_SUMMARY, userSettings.getKeyboardSettingsVibrationSummary());
        values.put(Columns.KEYBOARD_SETTINGS_VIBRATION, userSettings.isKeyboardSettingsVibration());
        values.put(Columns.KEYBOARD_SETTINGS_SHOW_KEY_BORDER, userSettings.isKeyboardSettingsShowKeyBorder());

        values.put(Columns.KEYBOARD_SETTINGS_SHOW_NUM_ROW, userSettings.isKeyboardSettingsShowNumRow());
        values.put(Columns.KEYBOARD_SETTINGS_CONTACTS_NAMES, userSettings.isKeyboardSettingsContactsNames());
        values.put(Columns.KEYBOARD_SETTINGS_FIRST_LOAD, userSettings.isKeyboardSettingsFirstLoad());
        values.put(Columns.KEYBOARD_SETUP_FROM_SETTINGS, userSettings.isKeyboardSettingsSetupFromSettings());

        values.put(Columns.USER_FIRST_LOGIN, userSettings.isUserFirstLogin());
        values.put(Columns.USER_18_PLUS, userSettings.isEightTeenPlus());
        values.put(Columns.KEYBOARD_SETTINGS_POPUP, userSettings.isKeyboardSettingsPopup());
        values.put(Columns.KEYBOARD_SETTINGS_PREDICTION, userSettings.isKeyboardSettingsPrediction());
        values.put(Columns.KEYBOARD_SETTINGS_AUTO_CORRECTION, userSettings.isKeyboardSettingsAutoCorrection());
        values.put(Columns.KEYBOARD_SETTINGS_AUTO_CAPS, userSettings.isKeyboardSettingsAutoCaps());

        values.put(Columns.KEYBOARD_SETTINGS_SHOW_MIC, userSettings.isKeyboardSettingsShowMic());
        values.put(Columns.KEYBOARD_SETTINGS_PREVIEW_SHOW_ALPHABET, userSettings.isKeyboardSettingsPreviewShowAlphabet());
        values.put(Columns.KEYBOARD_SETTINGS_SOUND, userSettings.isKeyboardSettingsSound());
        values.put(Columns.USER_FIRST_EMOJI_FACE, userSettings.isUserFirstEmojiFace());
        values.put(Columns.AUTO_PLAY_GIF, userSettings.isAutoPlayGif());

        values.put(Columns.HINT_SHOW_SEARCH, userSettings.isHintShowSearch());
        values.put(Columns.HINT_SHOW_TEMPLATES, userSettings.isHintShowTemplates());
        values.put(Columns.HINT_SHOW_USER_STICKER, userSettings.isHintShowUserSticker());
        values.put(Columns.HINT_SHOW_USER_STICKER_EDIT, userSettings.isHintShowUserStickerEdit());
        values.put(Columns.HINT_SHOW_KEYBOARD_STICKER, userSettings.isHintShowKeyboardSticker());
        values.put(Columns.HINT_LONG_PRESS_FOR_OPTION, userSettings.isHintLongPressForOption());

        values.put(Columns.ENABLE_NOTIFICATIONS, userSettings.isEnableNotifications());
        values.put(Columns.SHARE_SET_COUNT, userSettings.getShareSetCount());
        // The enum-valued settings are stored as toString text, so each of these six getters must
        // return non-null. convert turns these columns back into values through the matching
        // CursorUtils getters.
        values.put(Columns.KEYBOARD_LANGUAGE_SWITCH_METHOD, userSettings.getKeyboardSwitchMethod().toString());
        values.put(Columns.KEYBOARD_START_PAGE, userSettings.getKeyboardStartPage().toString());
        values.put(Columns.KEYBOARD_CURRENT_DICTIONARY_LANGUAGE, userSettings.getKeyboardCurrentDictionaryLanguage().toString());
        values.put(Columns.KEYBOARD_LAST_USED_KEYBOARD, userSettings.getLastUsedKeyboard().toString());
        values.put(Columns.CURRENT_SUB_THEME, userSettings.getCurrentSubTheme().toString());
        values.put(Columns.CURRENT_THEME, userSettings.getCurrentTheme().toString());
        mDatabase.insert(TABLE_NAME, null, values);
    }

    /**
     * clazz selects the ContentValues overload. String, Boolean, Integer, Long and Float values
     * are cast and stored directly. Only clazz equal to Enum.class itself takes the toString
     * branch; a concrete enum class is never == Enum.class, so it falls to the last branch, where
     * a non-String value throws ClassCastException. key must be a Columns name. Example:
     * (AUTO_PLAY_GIF, true, Boolean.class, ctx) stores 1 in auto_play_gif. If the current user has
     * no row, the update changes nothing, but the notification below still fires.
     */
    public static <T> void updateUserPreference(String key, T value, Class<T> clazz, Context context) {
        ContentValues values = new ContentValues();
        if (clazz == String.class) {
            values.put(key, (String) value);
        } else if (clazz == Boolean.class) {
            values.put(key, (Boolean) value);
        } else if (clazz == Integer.class) {
            values.put(key, (Integer) value);
        } else if (clazz == Long.class) {
            values.put(key, (Long) value);
        } else if (clazz == Float.class) {
            values.put(key, (Float) value);
        } else if (clazz == Enum.class) {
            values.put(key, value.toString());
        } else {
            values.put(key, (String) value);
        }
        mDatabase.update(TABLE_NAME, values, Columns.USER_ID + " = ?", new String[]{UserTable.getInstance().getCurrentUser().getUserId()});
        // Runs after the update. The observer passed to notifyChange counts as the originator of
        // the change, so it is called back only if it accepts self-notifications.
        context.getContentResolver().notifyChange(DatabaseContents.USER_SETTINGS, sObserverInstance.setDbKey(key));
    }

    /**
     * Reads from the cursor's current row, which the caller must already have moved to, and closes
     * the cursor at the end, so the cursor is unusable after this returns. The user id column is
     * not copied onto item. Booleans are read back from the integer columns, and the enum-valued
     * columns are parsed by CursorUtils helpers.
     */
    private void convert(Cursor cursor, UserSettings item) {
        item.setKeyboardSettingsVibrationDuration(CursorUtils.getInt(cursor, Columns.KEYBOARD_SETTINGS_VIBRATION_DURATION));
        item.setKeyboardSettingsVibrationSummary(CursorUtils.getInt(cursor, Columns.KEYBOARD_SETTINGS_VIBRATION_SUMMARY));
        item.setKeyboardSettingsVibration(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_VIBRATION));
        item.setKeyboardSettingsShowKeyBorder(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_SHOW_KEY_BORDER));

        item.setKeyboardSettingsShowNumRow(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_SHOW_NUM_ROW));
        item.setKeyboardSettingsContactsNames(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_CONTACTS_NAMES));
        item.setKeyboardSettingsFirstLoad(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_FIRST_LOAD));
        item.setKeyboardSettingsSetupFromSettings(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETUP_FROM_SETTINGS));

        item.setUserFirstLogin(CursorUtils.getBoolean(cursor, Columns.USER_FIRST_LOGIN));
        item.setEightTeenPlus(CursorUtils.getBoolean(cursor, Columns.USER_18_PLUS));
        item.setKeyboardSettingsPopup(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_POPUP));
        item.setKeyboardSettingsPrediction(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_PREDICTION));

        item.setKeyboardSettingsAutoCorrection(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_AUTO_CORRECTION));
        item.setKeyboardSettingsAutoCaps(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_AUTO_CAPS));
        item.setKeyboardSettingsShowMic(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_SHOW_MIC));
        item.setKeyboardSettingsPreviewShowAlphabet(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_PREVIEW_SHOW_ALPHABET));

        item.setKeyboardSettingsSound(CursorUtils.getBoolean(cursor, Columns.KEYBOARD_SETTINGS_SOUND));
        item.setUserFirstEmojiFace(CursorUtils.getBoolean(cursor, Columns.USER_FIRST_EMOJI_FACE));
        item.setAutoPlayGif(CursorUtils.getBoolean(cursor, Columns.AUTO_PLAY_GIF));

        item.setHintShowSearch(CursorUtils.getBoolean(cursor, Columns.HINT_SHOW_SEARCH));
        item.setHintShowTemplates(CursorUtils.getBoolean(cursor, Columns.HINT_SHOW_TEMPLATES));
        item.setHintShowUserSticker(CursorUtils.getBoolean(cursor, Columns.HINT_SHOW_USER_STICKER));
        item.setHintShowUserStickerEdit(CursorUtils.getBoolean(cursor, Columns.HINT_SHOW_USER_STICKER_EDIT));
        item.setHintShowKeyboardSticker(CursorUtils.getBoolean(cursor, Columns.HINT_SHOW_KEYBOARD_STICKER));
        item.setHintLongPressForOption(CursorUtils.getBoolean(cursor, Columns.HINT_LONG_PRESS_FOR_OPTION));

        item.setEnableNotifications(CursorUtils.getBoolean(cursor, Columns.ENABLE_NOTIFICATIONS));
        item.setShareSetCount(CursorUtils.getInt(cursor, Columns.SHARE_SET_COUNT));
        item.setKeyboardSwitchMethod(CursorUtils.getSwitchMethod(cursor, Columns.KEYBOARD_LANGUAGE_SWITCH_METHOD));
        item.setKeyboardStartPage(CursorUtils.getKeyboardPageType(cursor, Columns.KEYBOARD_START_PAGE));
        item.setKeyboardCurrentDictionaryLanguage(CursorUtils.getCurrentDictionaryLanguage(cursor, Columns.KEYBOARD_CURRENT_DICTIONARY_LANGUAGE));
        item.setLastUsedKeyboard(CursorUtils.getKeyboardPageType(cursor, Columns.KEYBOARD_LAST_USED_KEYBOARD));
        item.setCurrentSubTheme(CursorUtils.getTheme(cursor, Columns.CURRENT_SUB_THEME));
        item.setCurrentTheme(CursorUtils.getSubTheme(cursor, Columns.CURRENT_THEME));
        cursor.close();
    }

    /**
     * Public so callers of updateUserPreference can pass these names as keys. Each string is both
     * the SQLite column name and the key handed to the observer, so renaming one changes the
     * schema and the notification key together.
     */
    public interface Columns extends BaseColumns {
        String USER_ID = "user_id";
        String KEYBOARD_SETTINGS_VIBRATION_DURATION = "vibration_strength_on_key_press";
        String KEYBOARD_SETTINGS_VIBRATION_SUMMARY = "vibration_summary";
        String KEYBOARD_SETTINGS_VIBRATION = "settings_key_vibration_on";
        String KEYBOARD_SETTINGS_SHOW_KEY_BORDER = "keyboard_settings_show_border";
        String KEYBOARD_SETTINGS_SHOW_NUM_ROW = "keyboard_settings_show_num_row";
        String KEYBOARD_SETTINGS_CONTACTS_NAMES = "settings_key_use_contacts_dictionary";
        String KEYBOARD_SETTINGS_FIRST_LOAD = "keyboard_settings_first_load";
        String KEYBOARD_SETUP_FROM_SETTINGS = "keyboard_setup_from_settings";

        String USER_FIRST_LOGIN = "user_first_login";
        String USER_18_PLUS = "user_18_plus";
        String KEYBOARD_SETTINGS_POPUP = "settings_key_popup_on";
        String KEYBOARD_SETTINGS_PREDICTION = "settings_show_suggestion";
        String KEYBOARD_SETTINGS_AUTO_CORRECTION = "settings_auto_correction";
        String KEYBOARD_SETTINGS_AUTO_CAPS = "settings_auto_caps";
        String KEYBOARD_SETTINGS_SHOW_MIC = "show_mic_icon";
        String KEYBOARD_SETTINGS_PREVIEW_SHOW_ALPHABET = "keyboard_settings_preview_show_alphabet";
        String KEYBOARD_SETTINGS_SOUND = "settings_key_sound_on";
        String USER_FIRST_EMOJI_FACE = "user_first_emoji_face";
        String AUTO_PLAY_GIF = "auto_play_gif";

        String HINT_SHOW_SEARCH = "search_hint";
        String HINT_SHOW_TEMPLATES = "show_templates_hint";
        String HINT_SHOW_USER_STICKER = "user_sticker_hint";
        String HINT_SHOW_USER_STICKER_EDIT = "edit_user_sticker_hint";
        String HINT_SHOW_KEYBOARD_STICKER = "show_hint_user_sticker";
        String HINT_LONG_PRESS_FOR_OPTION = "long_press_for_option_hint";
        String ENABLE_NOTIFICATIONS = "enable_notifications";
        String SHARE_SET_COUNT = "share_set_count";
        String KEYBOARD_LANGUAGE_SWITCH_METHOD = "language_switch_method";
        String KEYBOARD_START_PAGE = "keyboard_start_page";
        String KEYBOARD_CURRENT_DICTIONARY_LANGUAGE = "keyboard_current_dictionary_language";
        String KEYBOARD_LAST_USED_KEYBOARD = "keyboard_last_used_keyboard";
        String CURRENT_SUB_THEME = "settings_sub_theme";
        String CURRENT_THEME = "settings_key_keyboard_theme_key";
    }
}
