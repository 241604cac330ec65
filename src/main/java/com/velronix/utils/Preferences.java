/*
 * Typed handles over the app's default SharedPreferences. Each public constant pairs a storage key
 * with the class used to read it back, and set, get and remove pass that key to shared static
 * helpers. Every helper reaches the store through the static context, so initialize must run
 * before any handle is used. Writes pick the typed put method from the runtime class of the value
 * and save with apply. Reads pick the typed getter from the handle's declared class instead, and
 * enums travel as text that is parsed back into a constant.
 */
package com.velronix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velronix.model.data.LanguageType;
import com.velronix.model.network.manager.AuthorisationManager;

/**
 * The constructor is private, so the static final constants below are the only handles; two
 * handles with the same key would read and write one entry.
 */
public class Preferences<T> {

    private String mKey;

    /**
     * Kept because T is erased at runtime; loadPreference branches on this class token to choose
     * the getter.
     */
    private Class<T> mValueType;

    private Preferences(String key, Class<T> valueType) {
        this.mKey = key;
        this.mValueType = valueType;
    }

    /**
     * Shared by every handle and null until initialize is called.
     */
    private static Context mContext;

    /**
     * Call once at start-up before any get, set or remove; a later call replaces the context for
     * all handles at once.
     */
    public static void initialize(Context context) {
        mContext = context;
    }

    /**
     * Looks up the default preferences on each call rather than caching them, so every access
     * follows the current mContext.
     */
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Dispatches on the runtime class of value, not on the handle's declared type; for example,
     * DOWNLOAD_MANAGER_ID.set(42L) matches the Long branch and calls putLong.
     */
    private static void storePreference(String key, Object value) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Enums and any other type reach this branch and are written as String.valueOf text;
            // because the enum branch of loadPreference reads it back with Enum.valueOf, that text
            // has to equal a constant name.
            editor.putString(key, String.valueOf(value));
        }

        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after set already sees the new value.
        editor.apply();
    }

    /**
     * Casting the result to T without a check holds only while each key is written with the same
     * type its handle reads.
     */
    @SuppressWarnings("unchecked")
    private static <T> T loadPreference(String key, T defaultValue, Class<T> valueType) {
        SharedPreferences preferences = getPreferences();

        Object value;
        // SharedPreferences getters throw ClassCastException when a key holds another type. The
        // Boolean, Integer, Long and Float branches unbox defaultValue, so those handles need a
        // non-null default; DOWNLOAD_MANAGER_ID.get(-1L) returns -1 when the key is absent and the
        // stored long otherwise.
        if (valueType == String.class) {
            value = preferences.getString(key, (String) defaultValue);
        } else if (valueType == Boolean.class) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (valueType == Integer.class) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (valueType == Long.class) {
            value = preferences.getLong(key, (Long) defaultValue);
        } else if (valueType == Float.class) {
            value = preferences.getFloat(key, (Float) defaultValue);
        } else if (valueType.isEnum()) {
            // Enums are stored by their constant name
            String valueString = preferences.getString(key, null);
            // A missing key returns the caller's default without parsing anything.
            if (valueString == null) {
                value = defaultValue;
            } else {
                try {
                    // The raw Enum cast is required because valueType is Class<T>, not a class
                    // bounded by Enum; the isEnum check above makes it hold at runtime.
                    value = Enum.valueOf((Class<? extends Enum>) valueType, valueString);
                } catch (IllegalArgumentException e) {
                    // Stored text that matches no constant name yields the default instead of
                    // letting IllegalArgumentException escape.
                    value = defaultValue;
                }
            }
        } else {
            // Any other declared type gets back the raw stored string, matching the String.valueOf
            // write in storePreference.
            value = preferences.getString(key, null);
            if (value == null) {
                value = defaultValue;
            }
        }
        return (T) value;
    }

    /**
     * After removal, get returns whatever default the caller passes, as for a key never set.
     */
    private static void removePreference(String key) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }


    public void set(T value) {
        storePreference(mKey, value);
    }

    /**
     * The default is only returned, never written back, so repeated calls with different defaults
     * can return different values until set is called.
     */
    public T get(T defaultValue) {
        return loadPreference(mKey, defaultValue, mValueType);
    }

    public void remove() {
        removePreference(mKey);
    }

    /**
     * Stored as the enum constant's text and parsed back on read.
     */
    public static final Preferences<LanguageType> CURRENT_KEYBOARD = new Preferences<>("keyboard_current", LanguageType.class);

    public static final Preferences<AuthorisationManager.LoginType> LOGIN_TYPE = new Preferences<>("login_type", AuthorisationManager.LoginType.class);

    /**
     * The Long handles store whatever number the caller writes and return it unchanged, or the
     * caller's default while unset.
     */
    public static final Preferences<Long> DOWNLOAD_MANAGER_ID = new Preferences<>("download_manager_id", Long.class);

    public static final Preferences<Long> STICKER_CACHE_UPDATE_TIME = new Preferences<>("sticker_cache_update_time", Long.class);

    public static final Preferences<Long> TEMPLATE_CACHE_UPDATE_TIME = new Preferences<>("template_cache_update_time", Long.class);

    public static final Preferences<Long> EMOJI_CACHE_UPDATE_TIME = new Preferences<>("emoji_cache_update_time", Long.class);

    public static final Preferences<Long> ICROP_CACHE_UPDATE_TIME = new Preferences<>("icrop_cache_update_time", Long.class);

    /**
     * getString accepts a null default, so these String handles may be read with get(null) to tell
     * an absent key apart.
     */
    public static final Preferences<String> ACCESS_TOKEN = new Preferences<>("accessToken", String.class);

    public static final Preferences<String> REFRESH_TOKEN = new Preferences<>("refreshToken", String.class);

    public static final Preferences<String> ACCESS_TOKEN_FOR_WEB = new Preferences<>("accessTokenForWeb", String.class);

    public static final Preferences<String> REFRESH_TOKEN_FOR_WEB = new Preferences<>("refreshTokenForWeb", String.class);

    public static final Preferences<String> DEEP_LINKING_URI = new Preferences<>("deep_linking_uri", String.class);

    public static final Preferences<String> ACTIVE_USER_ID = new Preferences<>("user_active_id", String.class);

    public static final Preferences<String> PACKAGE_NAME = new Preferences<>("package_name", String.class);

    public static final Preferences<String> FULL_PACKAGE_NAME = new Preferences<>("full_package_name", String.class);

    public static final Preferences<String> EMAIL = new Preferences<>("email", String.class);

    public static final Preferences<String> PASSWORD = new Preferences<>("password", String.class);

    public static final Preferences<String> FCM_SERVER_TOKEN = new Preferences<>("fcm_server_token", String.class);

    public static final Preferences<String> FCM_TOKEN = new Preferences<>("fcm_token", String.class);

    public static final Preferences<String> LAST_CHECKED_VERSION = new Preferences<>("last_checked_version", String.class);

    public static final Preferences<String> KEYBOARD_BOTTOM_ROW = new Preferences<>("settings_key_ext_kbd_bottom_row_key", String.class);

    /**
     * Each Boolean handle needs a non-null default in get, since the default is unboxed before
     * getBoolean is called.
     */
    public static final Preferences<Boolean> SHOW_STICKER_LONGPRESS_HINT_DIALOG = new Preferences<>("show_long_press_hint_dialog", Boolean.class);

    public static final Preferences<Boolean> FILE_UNZIPPED = new Preferences<>("file_unzipped", Boolean.class);

    public static final Preferences<Boolean> FILE_DOWNLOADED = new Preferences<>("file_downloaded", Boolean.class);

    public static final Preferences<Boolean> INTENT_BECOME_CREATOR = new Preferences<>("intent_become_creator", Boolean.class);

    public static final Preferences<Boolean> NATIVE_GIF_SUPPORTED = new Preferences<>("native_gif_supported", Boolean.class);

    public static final Preferences<Boolean> NATIVE_IMAGE_SUPPORTED = new Preferences<>("native_image_supported", Boolean.class);

    public static final Preferences<Boolean> CHANGED_NOTIFICATIONS = new Preferences<>("changed_notifications", Boolean.class);

    public static final Preferences<Boolean> CONTENT_INDEXED = new Preferences<>("content_indexed", Boolean.class);

    public static final Preferences<Boolean> STICKER_INDEXED = new Preferences<>("sticker_indexed", Boolean.class);

    /**
     * Each key here is "keyboard_" plus an identifier, and the matching DOWNLOADED_ handle below
     * puts "downloaded_" in front of the same key; keys are case-sensitive, so both members of a
     * pair must keep an identical suffix.
     */
    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_EN = new Preferences<>("keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_ES = new Preferences<>("keyboard_72e14a07-6ab1-4d33-b226-288a16fe3308", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_RU = new Preferences<>("keyboard_34CC76A3-91B3-4204-BB1B-421BA8FC8430", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_HY = new Preferences<>("keyboard_cc5f440b-2509-4ad0-845b-98052f27e0e6", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_DE = new Preferences<>("keyboard_5a1b25da-c17d-4be1-ad8e-3e24333341ec", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_FR = new Preferences<>("keyboard_362b0871-f09a-411b-9a2a-3eb6034a18ea", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_IT = new Preferences<>("keyboard_e9d5ece2-48b4-48e0-8e14-41dcdfac093d", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_UK = new Preferences<>("keyboard_b078a198-dfaf-48bc-a30c-426abed41514", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_GE = new Preferences<>("keyboard_29373e50-d71b-11e0-9572-0800200c9a66", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_NL = new Preferences<>("keyboard_20372e5a-d71b-11e0-9572-0123456c9a66", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_RO = new Preferences<>("keyboard_20372e5a-d71b-11e0-9572-0628436c9a66", Boolean.class);

    public static final Preferences<Boolean> KEYBOARD_LANGUAGE_PL = new Preferences<>("keyboard_56ad9ab9-2ff0-4c9b-bad9-f5a86b925bd6", Boolean.class);

    /**
     * Pairs one-to-one, by key suffix, with the KEYBOARD_LANGUAGE_ handle of the same language
     * constant.
     */
    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_EN = new Preferences<>("downloaded_keyboard_c7535083-4fe6-49dc-81aa-c5438a1a343a", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_ES = new Preferences<>("downloaded_keyboard_72e14a07-6ab1-4d33-b226-288a16fe3308", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_RU = new Preferences<>("downloaded_keyboard_34CC76A3-91B3-4204-BB1B-421BA8FC8430", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_HY = new Preferences<>("downloaded_keyboard_cc5f440b-2509-4ad0-845b-98052f27e0e6", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_DE = new Preferences<>("downloaded_keyboard_5a1b25da-c17d-4be1-ad8e-3e24333341ec", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_FR = new Preferences<>("downloaded_keyboard_362b0871-f09a-411b-9a2a-3eb6034a18ea", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_IT = new Preferences<>("downloaded_keyboard_e9d5ece2-48b4-48e0-8e14-41dcdfac093d", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_UK = new Preferences<>("downloaded_keyboard_b078a198-dfaf-48bc-a30c-426abed41514", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_GE = new Preferences<>("downloaded_keyboard_29373e50-d71b-11e0-9572-0800200c9a66", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_NL = new Preferences<>("downloaded_keyboard_20372e5a-d71b-11e0-9572-0123456c9a66", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_RO = new Preferences<>("downloaded_keyboard_20372e5a-d71b-11e0-9572-0628436c9a66", Boolean.class);

    public static final Preferences<Boolean> DOWNLOADED_KEYBOARD_LANGUAGE_PL = new Preferences<>("downloaded_keyboard_56ad9ab9-2ff0-4c9b-bad9-f5a86b925bd6", Boolean.class);

    /**
     * The dictionary handles are Long and keyed by a short suffix, not by the identifiers the
     * keyboard handles use.
     */
    public static final Preferences<Long> DOWNLOADED_DICT_EN = new Preferences<>("downloaded_dict_en", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_ES = new Preferences<>("downloaded_dict_es", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_RU = new Preferences<>("downloaded_dict_ru", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_HY = new Preferences<>("downloaded_dict_hy", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_DE = new Preferences<>("downloaded_dict_de", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_FR = new Preferences<>("downloaded_dict_fr", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_IT = new Preferences<>("downloaded_dict_it", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_UK = new Preferences<>("downloaded_dict_uk", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_GE = new Preferences<>("downloaded_dict_ge", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_NL = new Preferences<>("downloaded_dict_nl", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_RO = new Preferences<>("downloaded_dict_ro", Long.class);

    public static final Preferences<Long> DOWNLOADED_DICT_Pl = new Preferences<>("downloaded_dict_pl", Long.class);

}
