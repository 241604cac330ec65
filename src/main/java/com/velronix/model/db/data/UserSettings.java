/*
 * Holds one user's keyboard and app preferences, and decides per getter whether to return a
 * built-in default or a stored value. A flag fixed in the constructor makes the choice for every
 * getter at once: when it is true, each getter returns its constant or enum default, and when
 * false, it returns the field last written by the matching setter. Setters always write their
 * field whatever the flag, so on a default-mode instance stored values stay hidden for the
 * object's whole life. A stored-mode instance starts with Java field defaults (false, 0, null)
 * until its setters are called.
 */
package com.velronix.model.db.data;

import com.velnenor.theme.ThemeType;
import com.velronix.R;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.data.KeyboardSwitchMethodType;
import com.velronix.model.data.LanguageType;

/**
 * Plain value holder with no persistence logic of its own; callers fill it through setters and
 * read it through getters.
 */
public class UserSettings {

    /**
     * Default vibration duration returned by getKeyboardSettingsVibrationDuration in default mode;
     * it is public so other code can read the same default, and no unit is fixed here.
     */
    public static final int KEYBOARD_VIBRATION = 5;
    /**
     * An Android string resource id, not text; callers must resolve it through Resources to show
     * the summary.
     */
    private static final int KEYBOARD_VIBRATION_STATUS_ID = R.string.keyboard_vibration_default;
    /**
     * Default share count, returned in default mode regardless of any value stored by
     * setShareSetCount.
     */
    private static final int SHARE_SET_COUNT = 0;
    /**
     * Boxed Boolean defaults; getters unbox them in their ternaries, which cannot throw because
     * every constant is non-null.
     */
    private static final Boolean KEYBOARD_SETTINGS_VIBRATION = true;
    public static final Boolean KEYBOARD_SETTINGS_SHOW_KEY_BORDER = true;
    /**
     * Number row defaults to off, while key borders default to on.
     */
    public static final Boolean KEYBOARD_SETTINGS_SHOW_NUM_ROW = false;
    public static final Boolean KEYBOARD_SETTINGS_SAMSUNG_SHOW_NUM_ROW = true;
    private static final Boolean KEYBOARD_SETTINGS_CONTACTS_NAMES = false;
    private static final Boolean KEYBOARD_SETTINGS_FIRST_LOAD = false;
    private static final Boolean KEYBOARD_SETUP_FROM_SETTINGS = false;
    private static final Boolean USER_FIRST_LOGIN = true;
    private static final Boolean USER_18_PLUS = true;
    private static final Boolean KEYBOARD_SETTINGS_POPUP = true;
    private static final Boolean KEYBOARD_SETTINGS_PREDICTION = true;
    private static final Boolean KEYBOARD_SETTINGS_AUTO_CORRECTION = true;
    private static final Boolean KEYBOARD_SETTINGS_AUTO_CAPS = true;
    private static final Boolean KEYBOARD_SETTINGS_SHOW_MIC = true;
    private static final Boolean KEYBOARD_SETTINGS_PREVIEW_SHOW_ALPHABET = false;
    private static final Boolean KEYBOARD_SETTINGS_SOUND = true;
    private static final Boolean USER_FIRST_EMOJI_FACE = true;
    private static final Boolean AUTO_PLAY_GIF = true;
    private static final Boolean HINT_SHOW_SEARCH = true;
    private static final Boolean HINT_SHOW_TEMPLATES = true;
    private static final Boolean HINT_SHOW_USER_STICKER = true;
    private static final Boolean HINT_SHOW_USER_STICKER_EDIT = true;
    private static final Boolean HINT_SHOW_KEYBOARD_STICKER = true;
    private static final Boolean HINT_LONG_PRESS_FOR_OPTION = true;
    private static final Boolean ENABLE_NOTIFICATIONS = false;

    /**
     * Assigned only in the constructor and never exposed to a setter, so an instance cannot switch
     * between default and stored mode.
     */
    private boolean mUseDefaultValue;
    /**
     * Stored vibration duration; starts at 0 in stored mode until set, and setters accept any int
     * without range checks.
     */
    private int mKeyboardSettingsVibrationDuration;
    /**
     * Stored string resource id for the vibration summary; 0 until set, which is not a valid
     * resource id.
     */
    private int mKeyboardSettingsVibrationSummary;
    private boolean mKeyboardSettingsVibration;
    private boolean mKeyboardSettingsShowKeyBorder;
    private boolean mKeyboardSettingsShowNumRow;
    private boolean mKeyboardSettingsContactsNames;
    private boolean mKeyboardSettingsFirstLoad;
    private boolean mKeyboardSettingsSetupFromSettings;
    private boolean mUserFirstLogin;
    private boolean mEightTeenPlus;
    private boolean mKeyboardSettingsPopup;
    private boolean mKeyboardSettingsPrediction;
    private boolean mKeyboardSettingsAutoCorrection;
    private boolean mKeyboardSettingsAutoCaps;
    private boolean mKeyboardSettingsShowMic;
    private boolean mKeyboardSettingsPreviewShowAlphabet;
    private boolean mKeyboardSettingsSound;
    private boolean mUserFirstEmojiFace;
    private boolean mAutoPlayGif;
    private boolean mHintShowSearch;
    private boolean mHintShowTemplates;
    private boolean mHintShowUserSticker;
    private boolean mHintShowUserStickerEdit;
    private boolean mHintShowKeyboardSticker;
    private boolean mHintLongPressForOption;
    private boolean mEnableNotifications;
    /**
     * Stored share count; negative or very large values are accepted as given.
     */
    private int mShareSetCount;
    /**
     * The six enum-typed fields below start null, so in stored mode their getters return null
     * until set.
     */
    private LanguageType mKeyboardCurrentDictionaryLanguage;
    private KeyboardPageType mLastUsedKeyboard;
    private KeyboardSwitchMethodType mKeyboardSwitchMethod;
    private KeyboardPageType mKeyboardStartPage;
    private ThemeType.SubTheme mCurrentSubTheme;
    private ThemeType mCurrentTheme;

    /**
     * Pass true to get an object that reports only defaults, or false for one that reports what
     * setters stored.
     */
    public UserSettings(boolean useDefaultValue) {
        mUseDefaultValue = useDefaultValue;
    }

    public int getKeyboardSettingsVibrationDuration() {
        // Example: new UserSettings(true) after setKeyboardSettingsVibrationDuration(20) returns
        // 5; with false it returns 20, and with false and no setter call it returns 0.
        return mUseDefaultValue ? KEYBOARD_VIBRATION : mKeyboardSettingsVibrationDuration;
    }

    /**
     * Writes the field even in default mode, where the getter ignores it.
     */
    public void setKeyboardSettingsVibrationDuration(int keyboardSettingsVibrationDuration) {
        this.mKeyboardSettingsVibrationDuration = keyboardSettingsVibrationDuration;
    }

    public int getKeyboardSettingsVibrationSummary() {
        // Returns a resource id in both modes, so callers treat the result the same way regardless
        // of the flag.
        return mUseDefaultValue ? KEYBOARD_VIBRATION_STATUS_ID : mKeyboardSettingsVibrationSummary;
    }

    public void setKeyboardSettingsVibrationSummary(int keyboardSettingsVibrationSummary) {
        this.mKeyboardSettingsVibrationSummary = keyboardSettingsVibrationSummary;
    }

    public boolean isKeyboardSettingsVibration() {
        // The ternary mixes Boolean and boolean, so its type is boolean and the constant is
        // unboxed.
        return mUseDefaultValue ? KEYBOARD_SETTINGS_VIBRATION : mKeyboardSettingsVibration;
    }

    public void setKeyboardSettingsVibration(boolean keyboardSettingsVibration) {
        this.mKeyboardSettingsVibration = keyboardSettingsVibration;
    }

    public boolean isKeyboardSettingsShowKeyBorder() {
        // Default mode always reports borders shown; stored mode reports false until
        // setKeyboardSettingsShowKeyBorder(true) is called.
        return mUseDefaultValue ? KEYBOARD_SETTINGS_SHOW_KEY_BORDER : mKeyboardSettingsShowKeyBorder;
    }

    public void setKeyboardSettingsShowKeyBorder(boolean keyboardSettingsShowKeyBorder) {
        this.mKeyboardSettingsShowKeyBorder = keyboardSettingsShowKeyBorder;
    }

    public boolean isKeyboardSettingsShowNumRow() {
        return mUseDefaultValue ? KEYBOARD_SETTINGS_SHOW_NUM_ROW : mKeyboardSettingsShowNumRow;
    }

    public void setKeyboardSettingsShowNumRow(boolean keyboardSettingsShowNumRow) {
        this.mKeyboardSettingsShowNumRow = keyboardSettingsShowNumRow;
    }

    public boolean isKeyboardSettingsContactsNames() {
        // Contact names default to off in default mode.
        return mUseDefaultValue ? KEYBOARD_SETTINGS_CONTACTS_NAMES : mKeyboardSettingsContactsNames;
    }

    public void setKeyboardSettingsContactsNames(boolean keyboardSettingsContactsNames) {
        this.mKeyboardSettingsContactsNames = keyboardSettingsContactsNames;
    }

    public boolean isKeyboardSettingsFirstLoad() {
        // First-load default is false, so default mode never reports a first load.
        return mUseDefaultValue ? KEYBOARD_SETTINGS_FIRST_LOAD : mKeyboardSettingsFirstLoad;
    }

    public void setKeyboardSettingsFirstLoad(boolean keyboardSettingsFirstLoad) {
        this.mKeyboardSettingsFirstLoad = keyboardSettingsFirstLoad;
    }

    public boolean isKeyboardSettingsSetupFromSettings() {
        return mUseDefaultValue ? KEYBOARD_SETUP_FROM_SETTINGS : mKeyboardSettingsSetupFromSettings;
    }

    public void setKeyboardSettingsSetupFromSettings(boolean keyboardSettingsSetupFromSettings) {
        this.mKeyboardSettingsSetupFromSettings = keyboardSettingsSetupFromSettings;
    }

    public boolean isUserFirstLogin() {
        // Default mode always reports a first login, since the stored value is ignored there.
        return mUseDefaultValue ? USER_FIRST_LOGIN : mUserFirstLogin;
    }

    public void setUserFirstLogin(boolean userFirstLogin) {
        this.mUserFirstLogin = userFirstLogin;
    }

    public boolean isEightTeenPlus() {
        // Default mode reports true; stored mode reports false until set.
        return mUseDefaultValue ? USER_18_PLUS : mEightTeenPlus;
    }

    public void setEightTeenPlus(boolean eightTeenPlus) {
        this.mEightTeenPlus = eightTeenPlus;
    }

    public boolean isKeyboardSettingsPopup() {
        return mUseDefaultValue ? KEYBOARD_SETTINGS_POPUP : mKeyboardSettingsPopup;
    }

    public void setKeyboardSettingsPopup(boolean keyboardSettingsPopup) {
        this.mKeyboardSettingsPopup = keyboardSettingsPopup;
    }

    public boolean isKeyboardSettingsPrediction() {
        // Prediction, auto-correction and auto-caps below all default to true but are stored
        // independently, with no rule tying them together.
        return mUseDefaultValue ? KEYBOARD_SETTINGS_PREDICTION : mKeyboardSettingsPrediction;
    }

    public void setKeyboardSettingsPrediction(boolean keyboardSettingsPrediction) {
        this.mKeyboardSettingsPrediction = keyboardSettingsPrediction;
    }

    public boolean isKeyboardSettingsAutoCorrection() {
        return mUseDefaultValue ? KEYBOARD_SETTINGS_AUTO_CORRECTION : mKeyboardSettingsAutoCorrection;
    }

    public void setKeyboardSettingsAutoCorrection(boolean keyboardSettingsAutoCorrection) {
        this.mKeyboardSettingsAutoCorrection = keyboardSettingsAutoCorrection;
    }

    public boolean isKeyboardSettingsAutoCaps() {
        return mUseDefaultValue ? KEYBOARD_SETTINGS_AUTO_CAPS : mKeyboardSettingsAutoCaps;
    }

    public void setKeyboardSettingsAutoCaps(boolean keyboardSettingsAutoCaps) {
        this.mKeyboardSettingsAutoCaps = keyboardSettingsAutoCaps;
    }

    public boolean isKeyboardSettingsShowMic() {
        return mUseDefaultValue ? KEYBOARD_SETTINGS_SHOW_MIC : mKeyboardSettingsShowMic;
    }

    public void setKeyboardSettingsShowMic(boolean keyboardSettingsShowMic) {
        this.mKeyboardSettingsShowMic = keyboardSettingsShowMic;
    }

    public boolean isKeyboardSettingsPreviewShowAlphabet() {
        // Preview of the alphabet defaults to off, unlike most keyboard switches here.
        return mUseDefaultValue ? KEYBOARD_SETTINGS_PREVIEW_SHOW_ALPHABET : mKeyboardSettingsPreviewShowAlphabet;
    }

    public void setKeyboardSettingsPreviewShowAlphabet(boolean keyboardSettingsPreviewShowAlphabet) {
        this.mKeyboardSettingsPreviewShowAlphabet = keyboardSettingsPreviewShowAlphabet;
    }

    public boolean isKeyboardSettingsSound() {
        return mUseDefaultValue ? KEYBOARD_SETTINGS_SOUND : mKeyboardSettingsSound;
    }

    public void setKeyboardSettingsSound(boolean keyboardSettingsSound) {
        this.mKeyboardSettingsSound = keyboardSettingsSound;
    }

    public boolean isUserFirstEmojiFace() {
        // Default mode keeps reporting true no matter what the setter writes.
        return mUseDefaultValue ? USER_FIRST_EMOJI_FACE : mUserFirstEmojiFace;
    }

    public void setUserFirstEmojiFace(boolean userFirstEmojiFace) {
        this.mUserFirstEmojiFace = userFirstEmojiFace;
    }

    public boolean isAutoPlayGif() {
        // GIF auto-play defaults to on.
        return mUseDefaultValue ? AUTO_PLAY_GIF : mAutoPlayGif;
    }

    public void setAutoPlayGif(boolean autoPlayGif) {
        this.mAutoPlayGif = autoPlayGif;
    }

    /**
     * The hint getters below each default to true; in stored mode a hint reads false until its
     * setter writes true.
     */
    public boolean isHintShowSearch() {
        return mUseDefaultValue ? HINT_SHOW_SEARCH : mHintShowSearch;
    }

    public void setHintShowSearch(boolean hintShowSearch) {
        this.mHintShowSearch = hintShowSearch;
    }

    public boolean isHintShowTemplates() {
        return mUseDefaultValue ? HINT_SHOW_TEMPLATES : mHintShowTemplates;
    }

    public void setHintShowTemplates(boolean hintShowTemplates) {
        this.mHintShowTemplates = hintShowTemplates;
    }

    public boolean isHintShowUserSticker() {
        return mUseDefaultValue ? HINT_SHOW_USER_STICKER : mHintShowUserSticker;
    }

    public void setHintShowUserSticker(boolean hintShowUserSticker) {
        this.mHintShowUserSticker = hintShowUserSticker;
    }

    public boolean isHintShowUserStickerEdit() {
        return mUseDefaultValue ? HINT_SHOW_USER_STICKER_EDIT : mHintShowUserStickerEdit;
    }

    public void setHintShowUserStickerEdit(boolean hintShowUserStickerEdit) {
        this.mHintShowUserStickerEdit = hintShowUserStickerEdit;
    }

    public boolean isHintShowKeyboardSticker() {
        return mUseDefaultValue ? HINT_SHOW_KEYBOARD_STICKER : mHintShowKeyboardSticker;
    }

    public void setHintShowKeyboardSticker(boolean hintShowKeyboardSticker) {
        this.mHintShowKeyboardSticker = hintShowKeyboardSticker;
    }

    public boolean isHintLongPressForOption() {
        return mUseDefaultValue ? HINT_LONG_PRESS_FOR_OPTION : mHintLongPressForOption;
    }

    public void setHintLongPressForOption(boolean hintLongPressForOption) {
        this.mHintLongPressForOption = hintLongPressForOption;
    }

    public boolean isEnableNotifications() {
        // Notifications default to off, so default mode never reports them enabled.
        return mUseDefaultValue ? ENABLE_NOTIFICATIONS : mEnableNotifications;
    }

    public void setEnableNotifications(boolean enableNotifications) {
        this.mEnableNotifications = enableNotifications;
    }

    public int getShareSetCount() {
        // Example: with the flag false and setShareSetCount(3), this returns 3; with the flag true
        // it returns 0.
        return mUseDefaultValue ? SHARE_SET_COUNT : mShareSetCount;
    }

    public void setShareSetCount(int shareSetCount) {
        this.mShareSetCount = shareSetCount;
    }

    public LanguageType getKeyboardCurrentDictionaryLanguage() {
        // Default dictionary language is ENGLISH; stored mode may return null if the setter was
        // never called or was passed null.
        return mUseDefaultValue ? LanguageType.ENGLISH : mKeyboardCurrentDictionaryLanguage;
    }

    public void setKeyboardCurrentDictionaryLanguage(LanguageType keyboardCurrentDictionaryLanguage) {
        this.mKeyboardCurrentDictionaryLanguage = keyboardCurrentDictionaryLanguage;
    }


    public KeyboardPageType getLastUsedKeyboard() {
        // Both this and getKeyboardStartPage default to ALPHABET, but their stored values are kept
        // in separate fields and may differ.
        return mUseDefaultValue ? KeyboardPageType.ALPHABET : mLastUsedKeyboard;
    }

    public void setLastUsedKeyboard(KeyboardPageType lastUsedKeyboard) {
        this.mLastUsedKeyboard = lastUsedKeyboard;
    }

    public KeyboardSwitchMethodType getKeyboardSwitchMethod() {
        // Default switch method is SWIPE; stored mode can return null.
        return mUseDefaultValue ? KeyboardSwitchMethodType.SWIPE : mKeyboardSwitchMethod;
    }

    public void setKeyboardSwitchMethod(KeyboardSwitchMethodType keyboardSwitchMethod) {
        this.mKeyboardSwitchMethod = keyboardSwitchMethod;
    }

    public KeyboardPageType getKeyboardStartPage() {
        // Stored start page is independent of the last used keyboard; setting one does not change
        // the other.
        return mUseDefaultValue ? KeyboardPageType.ALPHABET : mKeyboardStartPage;
    }

    public void setKeyboardStartPage(KeyboardPageType keyboardStartPage) {
        this.mKeyboardStartPage = keyboardStartPage;
    }

    public ThemeType getCurrentTheme() {
        // Theme and sub-theme are stored separately with no check that the pair fits together.
        return mUseDefaultValue ? ThemeType.G_BORD : mCurrentTheme;
    }

    public void setCurrentTheme(ThemeType currentTheme) {
        this.mCurrentTheme = currentTheme;
    }

    public ThemeType.SubTheme getCurrentSubTheme() {
        // Default sub-theme is LIGHT; in stored mode this returns null until setCurrentSubTheme is
        // called.
        return mUseDefaultValue ? ThemeType.SubTheme.LIGHT : mCurrentSubTheme;
    }

    public void setCurrentSubTheme(ThemeType.SubTheme currentSubTheme) {
        // Accepts null, which the getter then returns as is in stored mode.
        this.mCurrentSubTheme = currentSubTheme;
    }
}
