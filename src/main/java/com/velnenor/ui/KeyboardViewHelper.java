/*
 * Decides how keys on the soft keyboard look and what they offer. It picks the theme icon for
 * special keys, the text label for function and enter keys, and the small hint and long-press
 * popup for letter keys, with separate hint tables per language. An instance holds a Context for
 * resource lookups and the AnyKeyboard whose name and type select among the cases, while several
 * static methods count, clear or set the per-language flags kept in Preferences. Hint work runs
 * through getHintText, which reads the number-row setting, lets getPopup rewrite the key's popup
 * fields first, and then asks the language's hint helper for a digit. Icon, label-swap and popup
 * methods write into the Keyboard.Key passed in, while the label and hint methods return text for
 * the caller to draw.
 */
package com.velnenor.ui;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.AnyKeyboard;
import com.velnenor.keyboards.GenericKeyboard;
import com.velnenor.keyboards.Keyboard;
import com.velnenor.keyboards.KeyboardSwitcher;
import com.velnenor.theme.KeyTheme;
import com.velnenor.theme.ThemeType;
import com.velronix.R;
import com.velronix.model.data.LanguageType;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Preferences;

import java.util.ArrayList;

/**
 * Holds no cache of settings, so each call reads user settings from UserManager and Preferences
 * again, and a setting changed between two calls shows up in the second call's result.
 */
public class KeyboardViewHelper {
    /**
     * The keyboard whose name selects the icon, hint and popup cases, and whose type decides the
     * -94 label; it is set only in the constructor, so a helper made for one keyboard keeps
     * answering for that keyboard.
     */
    private AnyKeyboard mAnyKeyboard;
    /**
     * Used for every string lookup, both for the returned labels and for the resource strings that
     * getKeyIcon compares against the keyboard name.
     */
    private Context mContext;


    /**
     * Both references are stored without checks; a null context fails at the first resource
     * lookup, and a null keyboard fails at the first getKeyboardName call.
     */
    public KeyboardViewHelper(Context context, AnyKeyboard anyKeyboard) {
        mAnyKeyboard = anyKeyboard;
        mContext = context;
    }


    /**
     * Assigns key.icon in place and returns nothing. Only a fixed set of primary codes is handled;
     * any other code leaves the icon as it was, as do 32 on keyboards not named in its case and
     * -94 under themes other than SAMSUNG. Four cases (-5, -99, -6 and -10) choose between a
     * bordered and a plain theme icon by the show-key-border setting, which is read again on each
     * call.
     */
    public void getKeyIcon(Keyboard.Key key, KeyTheme theme) {
        switch (key.getPrimaryCode()) {
            case -5:
                key.icon = UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder() ? theme.getDeleteBorderIcon() : theme.getDeleteIcon();
                break;
            case -99:
                key.icon = UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()
                ? theme.getGlobeBorderIcon() : theme.getGlobeIcon();
                break;
            case -94:
                // The mode-change icon replaces the key's icon only under the SAMSUNG theme; under
                // any other theme the key keeps whatever icon it already had.
                if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                    key.icon = theme.getKeyboardModeChangeIcon();
                }
                break;
            case 32:
                // The small space icon applies only when the keyboard's name equals one of three
                // resource strings; on any other keyboard, letter layouts included, the space key
                // keeps its existing icon.
                if (mContext.getResources().getString(R.string.symbols_phone_keyboard).equals(mAnyKeyboard.getKeyboardName())
                        || mContext.getResources().getString(R.string.num_keyboard).equals(mAnyKeyboard.getKeyboardName())
                        || mContext.getResources().getString(R.string.num_sym).equals(mAnyKeyboard.getKeyboardName())){
                    key.icon = theme.getSmallSpaceIcon();
                }
                break;
            case -120:
                // -120 gets the symbol-keyboard icon on every keyboard, with no bordered variant
                // and no setting check.
                key.icon = theme.getSymbolKeyboardIcon();
                break;
            case -6:
                // -6 takes the second-symbol shift icon only on the keyboard whose name matches
                // symbols_alt_keyboard and the ordinary symbol shift icon on every other keyboard;
                // each branch then applies the border setting separately.
                if (mContext.getResources().getString(R.string.symbols_alt_keyboard).equals
                        (mAnyKeyboard.getKeyboardName())){
                    key.icon =UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()
                            ? theme.getSecondSymbolShiftBorderIcon()
                    : theme.getSecondSymbolShiftIcon();
                } else {
                    key.icon = UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()
                            ? theme.getSymbolShiftBorderIcon()
                    : theme.getSymbolShiftIcon();

                }
                break;
            case -10:
                key.icon = UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()
                        ? theme.getStickerMarketBorderIcon() : theme.getStickerMarketIcon();
                break;
        }
    }

    /**
     * Returns the label for a function key from its primary code. actionId matters only for code
     * 10, and keyboardSwitcher only for -2, -99 and, through them, -94. Codes with no case, and
     * code 10 with an unlisted action, give the empty string rather than null, so a caller can
     * test the length of the result.
     */
    public CharSequence guessLabelForKey(int actionId, int primaryCode, KeyboardSwitcher keyboardSwitcher) {
        CharSequence label;
        switch (primaryCode) {
            case 10:
                // actionId must equal one of these EditorInfo action constants exactly; any other
                // value, such as IME_ACTION_NONE or an action still carrying flag bits, falls to
                // the default and gives an empty label.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // getText returns the resource as a CharSequence and keeps any styling
                        // spans in it, while the -2 and -99 paths use getString and give plain
                        // text.
                        label = mContext.getText(R.string.label_search_key);
                        break;
                    case EditorInfo.IME_ACTION_GO:
                        label = mContext.getText(R.string.label_go_key);
                        break;
                    case EditorInfo.IME_ACTION_SEND:
                        label = mContext.getText(R.string.label_send_key);
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        label = mContext.getText(R.string.label_next_key);
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                        label = mContext.getText(R.string.label_done_key);
                        break;
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        label = mContext.getText(R.string.label_previous_key);
                        break;
                    default:
                        label = "";
                }
                break;
            case 9:
                label = mContext.getText(R.string.label_tab_key);
                break;
            case -2:
                // -2 shows the name of the next symbols keyboard when a switcher can report one; a
                // null switcher and a null result from peekNextSymbolsKeyboard both give the
                // change_symbols_regular string.
                String next = null;
                if (keyboardSwitcher != null) {
                    next = keyboardSwitcher.peekNextSymbolsKeyboard();
                }
                if (next == null) {
                    label = mContext.getResources().getString(R.string.change_symbols_regular);
                } else {
                    label = next;
                }
                break;
            case -99:
                if (keyboardSwitcher != null) {
                    // A non-null switcher only acts as a gate here, because the label comes from
                    // the CURRENT_KEYBOARD preference, read with ENGLISH passed to get; if get
                    // ever returned null, the enum switch below would throw NullPointerException.
                    LanguageType currentKeyoboard = Preferences.CURRENT_KEYBOARD.get(LanguageType.ENGLISH);
                    // Russian and Ukrainian share one three-character label; German, Spanish and
                    // any other language without a case show ABC, just like English.
                    switch (currentKeyoboard) {
                        case ENGLISH:
                            label = "ABC";
                            break;
                        case RUSSIAN:
                        case UKRAINIAN:
                            label = "A\u0411\u0412";
                            break;
                        case ARMENIAN:
                            label = "\u0531\u0532\u0533";
                            break;
                        case GEORGIAN:
                            label = "\u10d0\u10d1\u10d2";
                            break;
                        default:
                            label = "ABC";
                            break;
                    }
                    if (label == null) {
                        label = mContext.getResources().getString(R.string.change_lang_regular);
                    }
                } else {
                    label = mContext.getResources().getString(R.string.change_lang_regular);
                }
                break;
            case -94:
                // -94 reuses another key's label: on a GenericKeyboard it takes the -99 language
                // label, on any other keyboard the -2 symbols label. The recursion stops after one
                // step because neither -99 nor -2 calls back into this method.
                if (mAnyKeyboard instanceof GenericKeyboard) {
                    label = guessLabelForKey(actionId,
                            -99, keyboardSwitcher);
                } else {
                    label = guessLabelForKey(actionId,
                            -2, keyboardSwitcher);
                }
                break;
            // -24 and -25 take localized labels from resources, while -21 and -22 take fixed
            // single-character literals that do not depend on the locale.
            case -24:
                label = mContext.getText(R.string.label_home_key);
                break;
            case -25:
                label = mContext.getText(R.string.label_end_key);
                break;
            case -21:
                label = "\u2192";
                break;
            case -22:
                label = "\u2191";
                break;
            default:
                // Letters and any other unlisted code get the empty string, including codes such
                // as -5 that getKeyIcon gives an icon, so an icon key normally ends with an icon
                // and no text.
                label = "";
                break;
        }
        return label;
    }

    // Replaces the labels of some Georgian keys with their alternate letters
    public void changeActiveKeyboardKeyLabel(Keyboard.Key keyboardKey) {
        // Only the label changes; the primary code, icon and popup stay, so pressing the key still
        // sends its original code. Six codes are remapped and every other key is left alone. Since
        // the match is on the unchanged primary code, calling this twice on the same key gives the
        // same label as calling it once.
        switch (keyboardKey.getPrimaryCode()) {
            case 0x10D7:
                keyboardKey.label = "\u10E2";
                break;
            case 0x10DF:
                keyboardKey.label = "\u10EF";
                break;
            case 0x10E6:
                keyboardKey.label = "\u10E0";
                break;
            case 0x10E8:
                keyboardKey.label = "\u10E1";
                break;
            case 0x10E9:
                keyboardKey.label = "\u10EA";
                break;
            case 0x10ED:
                keyboardKey.label = "\u10EC";
                break;
            default:
                break;
        }
    }


    /**
     * Builds a fixed list on each call and returns its size. No preference is read, so the result
     * never depends on which languages the user has enabled; getActiveKeyboardsCount gives that
     * number.
     */
    public static int getAllLanguages() {
        ArrayList<LanguageType> activeLanguages = new ArrayList<>();
        // The list is local and discarded on return; only its size leaves the method.
        activeLanguages.add(LanguageType.ENGLISH);

        activeLanguages.add(LanguageType.ARMENIAN);
        activeLanguages.add(LanguageType.RUSSIAN);
        activeLanguages.add(LanguageType.GERMAN);
        activeLanguages.add(LanguageType.UKRAINIAN);
        activeLanguages.add(LanguageType.SPANISH);
        activeLanguages.add(LanguageType.ITALIAN);
        activeLanguages.add(LanguageType.FRENCH);
        activeLanguages.add(LanguageType.GERMAN);
        activeLanguages.add(LanguageType.DUTCH);
        activeLanguages.add(LanguageType.ROMANIAN);
        activeLanguages.add(LanguageType.POLISH);
        return activeLanguages.size();
    }

    /**
     * Counts how many of the twelve KEYBOARD_LANGUAGE_* flags are true, each read with false
     * passed to get, so the result runs from 0 to 12. Example: with only EN and HY set the checks
     * add 1 twice and return 2.
     */
    public static int getActiveKeyboardsCount() {
        int count = 0;

        if (Preferences.KEYBOARD_LANGUAGE_EN.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_RU.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_ES.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_HY.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_FR.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_DE.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_IT.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_GE.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_UK.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_NL.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_RO.get(false)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_PL.get(false)) {
            count = count + 1;
        }
        return count;
    }


    /**
     * Counts the enabled languages that are neither listed in forbiddens nor equal to user.
     * Example: EN, RU and FR enabled, forbiddens holding RUSSIAN and user ENGLISH leaves only FR,
     * so 1. A null user excludes nothing, because equals(null) is false. Because && stops at the
     * first false flag, forbiddens is used only for languages whose flag is set, so a null list
     * throws only once some flag is true.
     */
    public static int getEnableKeyboardsCount(ArrayList<LanguageType> forbiddens, LanguageType user) {
        int count = 0;
        if (Preferences.KEYBOARD_LANGUAGE_EN.get(false) && !forbiddens.contains(LanguageType.ENGLISH) && !LanguageType.ENGLISH.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_RU.get(false) && !forbiddens.contains(LanguageType.RUSSIAN) && !LanguageType.RUSSIAN.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_ES.get(false) && !forbiddens.contains(LanguageType.SPANISH) && !LanguageType.SPANISH.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_HY.get(false) && !forbiddens.contains(LanguageType.ARMENIAN) && !LanguageType.ARMENIAN.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_FR.get(false) && !forbiddens.contains(LanguageType.FRENCH) && !LanguageType.FRENCH.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_DE.get(false) && !forbiddens.contains(LanguageType.GERMAN) && !LanguageType.GERMAN.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_IT.get(false) && !forbiddens.contains(LanguageType.ITALIAN) && !LanguageType.ITALIAN.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_GE.get(false) && !forbiddens.contains(LanguageType.GEORGIAN) && !LanguageType.GEORGIAN.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_UK.get(false) && !forbiddens.contains(LanguageType.UKRAINIAN) && !LanguageType.UKRAINIAN.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_NL.get(false) && !forbiddens.contains(LanguageType.DUTCH) && !LanguageType.DUTCH.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_RO.get(false) && !forbiddens.contains(LanguageType.ROMANIAN) && !LanguageType.ROMANIAN.equals(user)) {
            count = count + 1;
        }
        if (Preferences.KEYBOARD_LANGUAGE_PL.get(false) && !forbiddens.contains(LanguageType.POLISH) && !LanguageType.POLISH.equals(user)) {
            count = count + 1;
        }
        return count;
    }


    /**
     * Clears the twelve enabled flags but keeps the DOWNLOADED_KEYBOARD_LANGUAGE_* flags as they
     * are. Afterwards getActiveKeyboardsCount returns 0 until a flag is set again, for example by
     * enableUserLanguage.
     */
    public static void resetLanguages() {
        Preferences.KEYBOARD_LANGUAGE_EN.set(false);
        Preferences.KEYBOARD_LANGUAGE_ES.set(false);
        Preferences.KEYBOARD_LANGUAGE_HY.set(false);
        Preferences.KEYBOARD_LANGUAGE_RU.set(false);
        Preferences.KEYBOARD_LANGUAGE_UK.set(false);
        Preferences.KEYBOARD_LANGUAGE_DE.set(false);
        Preferences.KEYBOARD_LANGUAGE_IT.set(false);
        Preferences.KEYBOARD_LANGUAGE_FR.set(false);
        Preferences.KEYBOARD_LANGUAGE_NL.set(false);
        Preferences.KEYBOARD_LANGUAGE_GE.set(false);
        Preferences.KEYBOARD_LANGUAGE_RO.set(false);
        Preferences.KEYBOARD_LANGUAGE_PL.set(false);
    }


    /**
     * Clears the same twelve enabled flags as resetLanguages and then also the twelve downloaded
     * flags, so afterwards every language flag read by this class is false.
     */
    public static void setLanguagePreferencesFalse() {
        Preferences.KEYBOARD_LANGUAGE_EN.set(false);
        Preferences.KEYBOARD_LANGUAGE_ES.set(false);
        Preferences.KEYBOARD_LANGUAGE_HY.set(false);
        Preferences.KEYBOARD_LANGUAGE_RU.set(false);
        Preferences.KEYBOARD_LANGUAGE_UK.set(false);
        Preferences.KEYBOARD_LANGUAGE_DE.set(false);
        Preferences.KEYBOARD_LANGUAGE_IT.set(false);
        Preferences.KEYBOARD_LANGUAGE_FR.set(false);
        Preferences.KEYBOARD_LANGUAGE_NL.set(false);
        Preferences.KEYBOARD_LANGUAGE_GE.set(false);
        Preferences.KEYBOARD_LANGUAGE_RO.set(false);
        Preferences.KEYBOARD_LANGUAGE_PL.set(false);

        // The downloaded flags form a separate set from the enabled ones; clearing one set does
        // not touch the other, so both lists have to be written for a full reset.
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_EN.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_ES.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_HY.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_RU.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_UK.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_DE.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_IT.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_FR.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_NL.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_GE.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_RO.set(false);
        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_PL.set(false);
    }


    /**
     * Sets only the flag that matches user and leaves the others as they are, so it adds to the
     * enabled set instead of replacing it; calling resetLanguages first leaves exactly one
     * language enabled. A null user throws NullPointerException at the switch, and a LanguageType
     * with no case here sets nothing.
     */
    public static void enableUserLanguage(LanguageType user) {
        switch (user) {
            case ENGLISH:
                Preferences.KEYBOARD_LANGUAGE_EN.set(true);
                break;
            case SPANISH:
                Preferences.KEYBOARD_LANGUAGE_ES.set(true);
                break;
            case ARMENIAN:
                Preferences.KEYBOARD_LANGUAGE_HY.set(true);
                break;
            case RUSSIAN:
                Preferences.KEYBOARD_LANGUAGE_RU.set(true);
                break;
            case UKRAINIAN:
                Preferences.KEYBOARD_LANGUAGE_UK.set(true);
                break;
            case FRENCH:
                Preferences.KEYBOARD_LANGUAGE_FR.set(true);
                break;
            case GERMAN:
                Preferences.KEYBOARD_LANGUAGE_DE.set(true);
                break;
            case ITALIAN:
                Preferences.KEYBOARD_LANGUAGE_IT.set(true);
                break;
            case GEORGIAN:
                Preferences.KEYBOARD_LANGUAGE_GE.set(true);
                break;
            case DUTCH:
                Preferences.KEYBOARD_LANGUAGE_NL.set(true);
                break;
            case ROMANIAN:
                Preferences.KEYBOARD_LANGUAGE_RO.set(true);
                break;
            case POLISH:
                Preferences.KEYBOARD_LANGUAGE_PL.set(true);
                break;
        }
    }




    /**
     * Picks the small hint drawn on a key, in this order: a non-empty mHintLabel, then a letter or
     * digit long-press code, then a rule chosen by keyboard name. It returns null when the
     * long-press code is set but is not a letter or digit, or when the per-keyboard hint is longer
     * than three characters, and the empty string when no rule applies. For most language
     * keyboards it first calls getPopup, so asking for a hint can also rewrite key.popupCharacters
     * and key.popupResId.
     */
    public String getHintText(AnyKey key){
        // Read once and passed to the language helpers, while getPopup reads the same setting
        // again by itself.
        boolean isNumberHintShowSettingActive = UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow();
        String hintLabel = null;
        // An empty mHintLabel does not count as a hint; such a key falls through to the long-press
        // code and then to the keyboard rules.
        if (key.mHintLabel != null && key.mHintLabel.length() > 0) {
            hintLabel = key.mHintLabel.toString();
        } else if (key.mLongPressCode != 0) {
            if (Character.isLetterOrDigit(key.mLongPressCode))
                hintLabel = Character.toString((char) key.mLongPressCode);
        } else {
            // Starts as the empty string, so a keyboard name without a case, or a phone or
            // Armenian key with no popup characters, returns the empty string rather than null.
            hintLabel = "";
            // Keyboard names are matched case-sensitively against these literals; a name that
            // matches none keeps the empty hint, and a null name makes the string switch throw
            // NullPointerException.
            switch (mAnyKeyboard.getKeyboardName()){
                case "phone":
                    // A phone key without popup characters (such as * or #) keeps the empty hint.
                    if (key.popupCharacters != null) {
                        hintLabel = key.popupCharacters.toString();
                    }
                    break;
                case "Armenian":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.ARMENIAN);
                    }
                    // Armenian shows the key's popup characters themselves as the hint; a key with
                    // up to three popup characters shows all of them, and a longer list is turned
                    // into null by the length check below.
                    if (key.popupCharacters != null){
                        hintLabel = key.popupCharacters.toString();
                    }
                    break;
                // For each language from here on, getPopup runs only while the number row is
                // shown, and in that state the language's hint helper returns the empty string;
                // with the row hidden getPopup is skipped and the helper returns a digit. So each
                // key ends up with either adjusted popups or a digit hint, depending on the
                // setting.
                case "Russian":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.RUSSIAN);
                    }
                    // Example: with the row hidden, a key whose primary code is 'й' gets the hint
                    // 1, and a key whose code matches none of the ten literals gets the empty
                    // string.
                    hintLabel = getRussianKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "German":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.GERMAN);
                    }
                    hintLabel = getGermanKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "French":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.FRENCH);
                    }
                    hintLabel = getFrenchKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "English":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.ENGLISH);
                    }
                    hintLabel = getEnglishKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "Spanish":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.SPANISH);
                    }
                    hintLabel = getSpanishKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "Ukrainian":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.UKRAINIAN);
                    }
                    hintLabel = getUkranianKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "Italian":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.ITALIAN);
                    }
                    hintLabel = getItalianKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "Georgian":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.GEORGIAN);
                    }
                    hintLabel = getGeorgianKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "Dutch":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.DUTCH);
                    }
                    hintLabel = getDutchKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "Romanian":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.ROMANIAN);
                    }
                    hintLabel = getRomanianKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                case "Polish":
                    if(isNumberHintShowSettingActive){
                        getPopup(key, LanguageType.POLISH);
                    }
                    hintLabel = getPolishKeyboardHint(key, isNumberHintShowSettingActive);
                    break;
                default:
                    break;
            }
            // Hints longer than three characters are not shown
            int length = hintLabel.length();
            // A dropped hint becomes null, not empty, so a caller can tell a hint too long to show
            // from a key that has none: four phone popup characters give null, while no popup
            // characters give the empty string.
            if (length > 3){
                hintLabel = null;
            }
        }
        // The three-character limit applies only to the per-keyboard branch, so an explicit
        // mHintLabel of any length and a long-press character are returned unchanged.
        return hintLabel;
    }

    /**
     * Maps ten keys, written as character literals, to the digits 1 through 9 and then 0 while the
     * number row is hidden. Any other key, or any key while the row is shown, gets the empty
     * string. There is no Latin letter-range check here, since the keys compared are Cyrillic.
     */
    public String getRussianKeyboardHint(Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";

        if (!isNumberHintShowSettingActive) {
            if (key.getPrimaryCode() == (int) 'й') {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == (int) 'ц') {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == (int) 'у') {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == (int) 'к') {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == (int) 'е') {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == (int) 'н') {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == (int) 'г') {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == (int) 'ш') {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == (int) 'щ') {
                hintLabel = "9";
            } else if (key.getPrimaryCode() == (int) 'з') {
                hintLabel = "0";
            }
        }
        return hintLabel;
    }


    /**
     * Maps thirteen primary codes to digits while the row is hidden, with two codes each for 2, 4
     * and 5, so both keys of each pair show the same digit; for example 4332 and 4333 both give 2.
     * Any other code, or the row shown, gives the empty string.
     */
    public String getGeorgianKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if (!isNumberHintShowSettingActive) {

            if (key.getPrimaryCode() == 4318) {
                hintLabel = "0";

            } else if (key.getPrimaryCode() == 4325) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 4332 || key.getPrimaryCode() == 4333) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 4308) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 4320 || key.getPrimaryCode() == 4326) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 4322 || key.getPrimaryCode() == 4311) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 4327) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 4323) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 4312) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 4317) {
                hintLabel = "9";
            }
        }

        return hintLabel;
    }

    /**
     * Maps ten primary codes to digits while the row is hidden; for example 1094 gives 1 and 1093
     * gives 0. Any code not in the chain, and every key while the row is shown, gets the empty
     * string.
     */
    public String getUkranianKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if (!isNumberHintShowSettingActive) {
            if (key.getPrimaryCode() == 1093) {
                hintLabel = "0";

            } else if (key.getPrimaryCode() == 1094) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 1091) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 1082) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 1077) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 1085) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 1075) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 1096) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 1097) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 1079) {
                hintLabel = "9";
            }
        }
        return hintLabel;
    }




    /**
     * Uses the same ten-code table as getEnglishKeyboardHint but without the letter-range guard;
     * leaving out the guard changes no result, because every listed code lies inside the
     * lower-case range checked there.
     */
    public String getItalianKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if (!isNumberHintShowSettingActive) {

            if (key.getPrimaryCode() == 112) {
                hintLabel = "0";
            } else if (key.getPrimaryCode() == 113) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 119) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 101) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 114) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 116) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 121) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 117) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 105) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 111) {
                hintLabel = "9";
            }
        }
        return hintLabel;
    }

    /**
     * Same table as the English helper, for example 113 gives 1 and 112 gives 0. The guard lets
     * upper-case codes through, but none of the listed codes is upper case, so upper-case keys
     * still get the empty string.
     */
    public String getSpanishKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if ((key.getPrimaryCode() >= 'a' && key.getPrimaryCode() <= 'z' || key.getPrimaryCode() >= 'A' && key.getPrimaryCode() <= 'Z') && !isNumberHintShowSettingActive) {
            if (key.getPrimaryCode() == 112) {
                hintLabel = "0";
            } else if (key.getPrimaryCode() == 113) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 119) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 101) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 114) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 116) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 121) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 117) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 105) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 111) {
                hintLabel = "9";
            }
        }
        return hintLabel;
    }


    /**
     * Differs from the English table in two entries: 97 gives 1 and 122 gives 2 where the English
     * helper uses 113 and 119; the other eight codes give the same digits. Like the Russian
     * helper, it has no letter-range guard.
     */
    public String getFrenchKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if (!isNumberHintShowSettingActive) {

            if (key.getPrimaryCode() == 112) {
                hintLabel = "0";
            } else if (key.getPrimaryCode() == 97) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 122) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 101) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 114) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 116) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 121) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 117) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 105) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 111) {
                hintLabel = "9";
            }
        }
        return hintLabel;
    }

    /**
     * Differs from the English table in that 122 gives 6 where the English helper uses 121. The
     * digits 3, 7, 8 and 9 also match the codes 69, 85, 73 and 79, each 32 below its lower-case
     * partner, so those keys keep their digit when the key sends the upper-case code; the other
     * six keys only match in lower case.
     */
    public String getGermanKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if ((key.getPrimaryCode() >= 'a' && key.getPrimaryCode() <= 'z' || key.getPrimaryCode() >= 'A' && key.getPrimaryCode() <= 'Z') && !isNumberHintShowSettingActive) {

            if (key.getPrimaryCode() == 112) {
                hintLabel = "0";
            } else if (key.getPrimaryCode() == 113) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 119) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 101
                    ||  key.getPrimaryCode() == 69) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 114) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 116) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 122) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 117
                    ||  key.getPrimaryCode() == 85) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 105
                    ||  key.getPrimaryCode() == 73) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 111
                    ||  key.getPrimaryCode() == 79) {
                hintLabel = "9";
            }
        }
        return hintLabel;
    }

    /**
     * With the row hidden: 113 gives 1, 119 gives 2, 101 gives 3, 114 gives 4, 116 gives 5, 121
     * gives 6, 117 gives 7, 105 gives 8, 111 gives 9 and 112 gives 0. Any code outside the letter
     * ranges fails the guard and gets the empty string, as does every key while the row is shown.
     */
    public String getEnglishKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if ((key.getPrimaryCode() >= 'a' && key.getPrimaryCode() <= 'z' || key.getPrimaryCode() >= 'A' && key.getPrimaryCode() <= 'Z') && !isNumberHintShowSettingActive) {

            if (key.getPrimaryCode() == 112) {
                hintLabel = "0";
            } else if (key.getPrimaryCode() == 113) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 119) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 101) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 114) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 116) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 121) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 117) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 105) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 111) {
                hintLabel = "9";
            }
        }
        return hintLabel;
    }

    /**
     * Same ten-code table and guard as getEnglishKeyboardHint; a change to one language's table
     * must be repeated in each copy that is meant to stay in step with it.
     */
    public String getDutchKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if ((key.getPrimaryCode() >= 'a' && key.getPrimaryCode() <= 'z' || key.getPrimaryCode() >= 'A' && key.getPrimaryCode() <= 'Z') && !isNumberHintShowSettingActive) {

            if (key.getPrimaryCode() == 112) {
                hintLabel = "0";
            } else if (key.getPrimaryCode() == 113) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 119) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 101) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 114) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 116) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 121) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 117) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 105) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 111) {
                hintLabel = "9";
            }
        }
        return hintLabel;
    }


    /**
     * Same table and guard as the English helper again, so with the row hidden 116 gives 5 here,
     * even though getPopup gives that key one-character popup text while the row is shown.
     */
    public String getRomanianKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if ((key.getPrimaryCode() >= 'a' && key.getPrimaryCode() <= 'z' || key.getPrimaryCode() >= 'A' && key.getPrimaryCode() <= 'Z') && !isNumberHintShowSettingActive) {

            if (key.getPrimaryCode() == 112) {
                hintLabel = "0";
            } else if (key.getPrimaryCode() == 113) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 119) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 101) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 114) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 116) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 121) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 117) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 105) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 111) {
                hintLabel = "9";
            }
        }
        return hintLabel;
    }

    /**
     * Same table and guard as the English helper; with the row hidden 116 gives 5 and 121 gives 6,
     * and both of these keys lose their popups in getPopup while the row is shown.
     */
    public String getPolishKeyboardHint(final Keyboard.Key key, boolean isNumberHintShowSettingActive){
        String hintLabel = "";
        if ((key.getPrimaryCode() >= 'a' && key.getPrimaryCode() <= 'z' || key.getPrimaryCode() >= 'A' && key.getPrimaryCode() <= 'Z') && !isNumberHintShowSettingActive) {

            if (key.getPrimaryCode() == 112) {
                hintLabel = "0";
            } else if (key.getPrimaryCode() == 113) {
                hintLabel = "1";
            } else if (key.getPrimaryCode() == 119) {
                hintLabel = "2";
            } else if (key.getPrimaryCode() == 101) {
                hintLabel = "3";
            } else if (key.getPrimaryCode() == 114) {
                hintLabel = "4";
            } else if (key.getPrimaryCode() == 116) {
                hintLabel = "5";
            } else if (key.getPrimaryCode() == 121) {
                hintLabel = "6";
            } else if (key.getPrimaryCode() == 117) {
                hintLabel = "7";
            } else if (key.getPrimaryCode() == 105) {
                hintLabel = "8";
            } else if (key.getPrimaryCode() == 111) {
                hintLabel = "9";
            }
        }
        return hintLabel;
    }



    /**
     * Rewrites a key's long-press popup for the given language and the current number-row setting,
     * which it reads from UserManager itself rather than taking as a parameter. A popup is held
     * either as a resource id in popupResId or as literal text in popupCharacters; most branches
     * set one and clear the other, and setting null and 0 together removes the popup. A key with
     * no matching code, or a language without a case such as ARMENIAN, keeps its fields, and a
     * null language throws NullPointerException at the switch.
     */
    public static void getPopup(Keyboard.Key key, LanguageType oneTwoLetterType) {
        switch (oneTwoLetterType) {
            case UKRAINIAN:
                // With the row shown, eleven codes lose their popups: the ten that
                // getUkranianKeyboardHint maps to digits, plus 1081. With the row hidden nothing
                // changes here.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()
                        && (key.getPrimaryCode() == 1081
                        || key.getPrimaryCode() == 1094
                        || key.getPrimaryCode() == 1091
                        || key.getPrimaryCode() == 1082
                        || key.getPrimaryCode() == 1077
                        || key.getPrimaryCode() == 1085
                        || key.getPrimaryCode() == 1075
                        || key.getPrimaryCode() == 1096
                        || key.getPrimaryCode() == 1097
                        || key.getPrimaryCode() == 1093
                        || key.getPrimaryCode() == 1079)) {
                    key.popupCharacters = null;
                    key.popupResId = 0;
                }

                break;
            case RUSSIAN:
                // With the row shown, 1077 gets one-character popup text and keeps whatever
                // popupResId it had, while nine other codes lose their popups entirely.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    if (key.getPrimaryCode() == 1077) {
                        key.popupCharacters = "\u0451";
                    } else if (key.getPrimaryCode() == 1081
                            || key.getPrimaryCode() == 1094
                            || key.getPrimaryCode() == 1091
                            || key.getPrimaryCode() == 1082
                            || key.getPrimaryCode() == 1085
                            || key.getPrimaryCode() == 1075
                            || key.getPrimaryCode() == 1096
                            || key.getPrimaryCode() == 1097
                            || key.getPrimaryCode() == 1079) {
                        key.popupCharacters = null;
                        key.popupResId = 0;
                    }
                }

                break;
            case GEORGIAN:
                // With the row shown, three of the codes that carry digit hints (4308, 4327 and
                // 4312) get one-character popup text in place of what they had, and the other ten
                // hint codes lose their popups.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    if (key.getPrimaryCode() == 4308) {
                        key.popupCharacters = "\u10f1";
                    } else if (key.getPrimaryCode() == 4327) {
                        key.popupCharacters = "\u10f8";
                    } else if (key.getPrimaryCode() == 4312) {
                        key.popupCharacters = "\u10f2";
                    } else if (key.getPrimaryCode() == 4325
                            || key.getPrimaryCode() == 4332
                            || key.getPrimaryCode() == 4333
                            || key.getPrimaryCode() == 4326
                            || key.getPrimaryCode() == 4311
                            || key.getPrimaryCode() == 4320
                            || key.getPrimaryCode() == 4322
                            || key.getPrimaryCode() == 4323
                            || key.getPrimaryCode() == 4317
                            || key.getPrimaryCode() == 4318) {
                        key.popupCharacters = null;
                        key.popupResId = 0;
                    }
                }

                break;
            case ENGLISH:
                // English is the only language besides Dutch that also acts when the number row is
                // hidden. getHintText calls here only while the row is shown, so it never reaches
                // this hidden-row branch; kbd_english.xml gives the keys the same popups.
                if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_num_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_num_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_num_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 121) {
                        key.popupResId = R.xml.popup_num_y;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_num_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 112) {
                        // These digit strings match getEnglishKeyboardHint, for example 113 gets
                        // popup text 1 just as it gets hint 1; popupResId is not cleared on these
                        // five keys.
                        key.popupCharacters = "0";
                    } else if (key.getPrimaryCode() == 113) {
                        key.popupCharacters = "1";
                    } else if (key.getPrimaryCode() == 119) {
                        key.popupCharacters = "2";
                    } else if (key.getPrimaryCode() == 114) {
                        key.popupCharacters = "4";
                    } else if (key.getPrimaryCode() == 116) {
                        key.popupCharacters = "5";
                    }
                } else {
                    // With the row shown, the vowel codes get the plain popup resources, 121 gets
                    // one-character text with its resource cleared, and the five other top-row
                    // codes lose their popups.
                    if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 121) {
                        key.popupResId = 0;
                        key.popupCharacters = "\u0133";
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 113
                            || key.getPrimaryCode() == 119
                            || key.getPrimaryCode() == 114
                            || key.getPrimaryCode() == 116
                            || key.getPrimaryCode() == 112) {
                        key.popupResId = 0;
                        key.popupCharacters = null;
                    }
                }

                break;
            case SPANISH:
                // Only acts while the row is shown: four vowel codes get Spanish popup resources
                // and six codes, 121 included, lose their popups; with the row hidden the key
                // stays as it was.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_es_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_es_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_es_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_es_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 113
                            || key.getPrimaryCode() == 119
                            || key.getPrimaryCode() == 114
                            || key.getPrimaryCode() == 116
                            || key.getPrimaryCode() == 121
                            || key.getPrimaryCode() == 112) {
                        key.popupResId = 0;
                        key.popupCharacters = null;
                    }
                }

                break;
            case ITALIAN:
                // 121 gets one-character text and keeps whatever popupResId it had; the vowels get
                // Italian resources and five other codes lose their popups.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_it_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_it_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_it_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_it_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 121) {
                        key.popupCharacters = "\u0133";
                    } else if (key.getPrimaryCode() == 113
                            || key.getPrimaryCode() == 119
                            || key.getPrimaryCode() == 114
                            || key.getPrimaryCode() == 116
                            || key.getPrimaryCode() == 112) {
                        key.popupResId = 0;
                        key.popupCharacters = null;
                    }
                }

                break;
            case FRENCH:
                // French mixes the shared popup_i and popup_u resources with French ones for 111,
                // 101 and 97; 121 gets one-character text without clearing its resource, and the
                // codes 113, 119, 114, 116 and 112 lose their popups.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_fr_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_fr_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 121) {
                        key.popupCharacters = "\u00FF";
                    } else if (key.getPrimaryCode() == 97) {
                        key.popupResId = R.xml.popup_fr_a;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 113
                            || key.getPrimaryCode() == 119
                            || key.getPrimaryCode() == 114
                            || key.getPrimaryCode() == 116
                            || key.getPrimaryCode() == 112) {
                        key.popupResId = 0;
                        key.popupCharacters = null;
                    }
                }

                break;
            case GERMAN:
                // 111 uses the shared popup_o resource while the other vowels use German ones;
                // 122, which the German hint table maps to 6, is cleared along with five other
                // codes.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_de_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_de_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_de_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 113
                            || key.getPrimaryCode() == 119
                            || key.getPrimaryCode() == 114
                            || key.getPrimaryCode() == 116
                            || key.getPrimaryCode() == 122
                            || key.getPrimaryCode() == 112) {
                        key.popupResId = 0;
                        key.popupCharacters = null;
                    }
                }

                break;
            case DUTCH:
                // Dutch sets popups in both states of the number row. The else branch below uses
                // the popup_nl_num_* resources, and getHintText never reaches that branch because
                // it calls here only while the row is shown; kbd_dutch.xml gives the keys the same
                // popups.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    // 121 gets one-character text with its resource cleared, while 99 and 97 get
                    // the same Dutch resources in both row states.
                    if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_nl_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_nl_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_nl_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_nl_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 121) {
                        key.popupResId = 0;
                        key.popupCharacters = "\u0133";
                    } else if (key.getPrimaryCode() == 99) {
                        key.popupResId = R.xml.popup_nl_c;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 97) {
                        key.popupResId = R.xml.popup_nl_qwerty_a;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 113) {
                        key.popupCharacters = "1";
                    } else if (key.getPrimaryCode() == 119) {
                        key.popupCharacters = "2";
                    } else if (key.getPrimaryCode() == 114) {
                        key.popupCharacters = "4";
                    } else if (key.getPrimaryCode() == 116) {
                        key.popupCharacters = "5";
                    } else if (key.getPrimaryCode() == 112) {
                        key.popupCharacters = "0";
                    }

                    // Runs after the chain above and overrides it, so 113, 119, 114, 116 and 112
                    // first receive digit text and then end with no popup; giving them a popup
                    // while the row is shown needs a change in both blocks.
                    if (key.getPrimaryCode() == 113
                            || key.getPrimaryCode() == 119
                            || key.getPrimaryCode() == 114
                            || key.getPrimaryCode() == 116
                            || key.getPrimaryCode() == 112) {
                        key.popupResId = 0;
                        key.popupCharacters = null;
                    }
                } else {
                    if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_nl_num_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_nl_num_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_nl_num_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 121) {
                        key.popupResId = R.xml.popup_nl_num_y;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_nl_num_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 99) {
                        key.popupResId = R.xml.popup_nl_c;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 97) {
                        key.popupResId = R.xml.popup_nl_qwerty_a;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 113) {
                        // These digit strings match the Dutch hint table, for example 113 gets 1
                        // and 112 gets 0; popupResId is not cleared on these five keys.
                        key.popupCharacters = "1";
                    } else if (key.getPrimaryCode() == 119) {
                        key.popupCharacters = "2";
                    } else if (key.getPrimaryCode() == 114) {
                        key.popupCharacters = "4";
                    } else if (key.getPrimaryCode() == 116) {
                        key.popupCharacters = "5";
                    } else if (key.getPrimaryCode() == 112) {
                        key.popupCharacters = "0";
                    }
                }


                break;
            case ROMANIAN:
                // With the row shown, 116 gets one-character text and keeps its resource id, so it
                // still has a popup while other digit-hint keys lose theirs; 117 uses the shared
                // popup_u, the other vowels Romanian resources, and five codes, 121 included, are
                // cleared.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    if (key.getPrimaryCode() == 116) {
                        key.popupCharacters = "\u021B";
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_ro_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_ro_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_ro_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 113
                            || key.getPrimaryCode() == 119
                            || key.getPrimaryCode() == 114
                            || key.getPrimaryCode() == 121
                            || key.getPrimaryCode() == 112) {
                        key.popupResId = 0;
                        key.popupCharacters = null;
                    }
                }

                break;
            case POLISH:
                // Only acts while the row is shown: four vowel codes get Polish resources and six
                // codes, 116 and 121 included, end with no popup; with the row hidden the key
                // stays as it was.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
                    // This key loses its popup, like the listed digit-hint keys below.
                    if (key.getPrimaryCode() == 116) {
                        key.popupResId = 0;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 117) {
                        key.popupResId = R.xml.popup_pl_u;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 105) {
                        key.popupResId = R.xml.popup_pl_i;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 101) {
                        key.popupResId = R.xml.popup_pl_e;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 111) {
                        key.popupResId = R.xml.popup_pl_o;
                        key.popupCharacters = null;
                    } else if (key.getPrimaryCode() == 113
                            || key.getPrimaryCode() == 119
                            || key.getPrimaryCode() == 114
                            || key.getPrimaryCode() == 121
                            || key.getPrimaryCode() == 112) {
                        key.popupResId = 0;
                        key.popupCharacters = null;
                    }
                }

                break;
            default:
                break;
        }


    }

}
