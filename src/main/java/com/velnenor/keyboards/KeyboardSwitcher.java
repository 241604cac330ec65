package com.velnenor.keyboards;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.velnenor.VelneNor;
import com.velnenor.keyboards.utils.KeyboardSwipeDirection;
import com.velnenor.keyboards.views.AnyKeyboardView;
import com.velronix.R;
import com.velronix.model.data.LanguageType;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.data.Languages;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the keyboard shown in the input view: the enabled alphabet keyboards (one per language,
 * switched by swipe or the language dialog), the two symbol pages, the number pad and the phone
 * pad. The language of the alphabet keyboard shown is stored in Preferences.CURRENT_KEYBOARD.
 */
public class KeyboardSwitcher {

    public enum NextKeyboardType {
        /**
         * The next (or, after a left swipe, previous) language; from symbols back to the alphabet.
         */
        Alphabet,
        /**
         * From the alphabet to the symbols, and from any other keyboard back to the alphabet.
         */
        Symbols
    }

    private final VelneNor mIme;
    private KeyboardAddOnAndBuilder[] mAlphabetBuilders;
    private int mAlphabetIndex;
    private AnyKeyboard mCurrentKeyboard;
    private AnyKeyboard mCurrentAlphabetKeyboard;
    private boolean mAlphabetMode = true;
    private KeyboardSwipeDirection mSwipeDirection = KeyboardSwipeDirection.RIGHT;

    public KeyboardSwitcher(VelneNor ime) {
        mIme = ime;
    }

    public KeyboardAddOnAndBuilder[] getEnabledKeyboardsBuilders() {
        if (mAlphabetBuilders == null) {
            mAlphabetBuilders = orderByUserLanguages(KeyboardFactory.getEnabledKeyboards(mIme));
            mAlphabetIndex = indexOf(Preferences.CURRENT_KEYBOARD.get(LanguageType.ENGLISH));
        }
        return mAlphabetBuilders;
    }

    /**
     * Reads the enabled keyboards again in the order of the user's language list, keeping the
     * current language when it is still enabled.
     */
    public void setOrderedAlphabetKeyboard() {
        mAlphabetBuilders = null;
        getEnabledKeyboardsBuilders();
        if (mAlphabetMode && mCurrentKeyboard != null) {
            showAlphabet();
        }
    }

    private static KeyboardAddOnAndBuilder[] orderByUserLanguages(List<KeyboardAddOnAndBuilder> enabled) {
        final List<KeyboardAddOnAndBuilder> ordered = new ArrayList<>();
        if (UserTable.getInstance().getCurrentUser() != null && UserTable.getInstance().getCurrentUser().getLanguages() != null) {
            for (Languages language : UserTable.getInstance().getCurrentUser().getLanguages()) {
                for (KeyboardAddOnAndBuilder builder : enabled) {
                    if (builder.getLanguageType() == language.getLanguageType() && !ordered.contains(builder)) {
                        ordered.add(builder);
                    }
                }
            }
        }
        // Enabled keyboards missing from the user's list keep their default order after the rest.
        for (KeyboardAddOnAndBuilder builder : enabled) {
            if (!ordered.contains(builder)) {
                ordered.add(builder);
            }
        }
        return ordered.toArray(new KeyboardAddOnAndBuilder[ordered.size()]);
    }

    private int indexOf(LanguageType languageType) {
        for (int i = 0; i < mAlphabetBuilders.length; i++) {
            if (mAlphabetBuilders[i].getLanguageType() == languageType) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Picks the keyboard for a new editor: phone pad for phone numbers, number pad for numbers and
     * dates, otherwise the current alphabet keyboard.
     */
    public void setKeyboardMode(EditorInfo editorInfo) {
        // Languages may have been enabled or disabled in the settings meanwhile.
        mAlphabetBuilders = null;
        final int inputClass = editorInfo == null ? 0 : editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        if (inputClass == InputType.TYPE_CLASS_PHONE) {
            final AnyKeyboard phoneKeyboard = new GenericKeyboard(mIme, R.xml.kbd_phone, mIme.getString(R.string.phone), true);
            setKeyboard(phoneKeyboard, false);
            mIme.onPhoneKeyboardSet(phoneKeyboard);
        } else if (inputClass == InputType.TYPE_CLASS_NUMBER || inputClass == InputType.TYPE_CLASS_DATETIME) {
            setKeyboard(createNumberKeyboard(), false);
        } else {
            showAlphabet();
        }
    }

    public void nextKeyboard(EditorInfo editorInfo, NextKeyboardType type) {
        if (type == NextKeyboardType.Symbols && mAlphabetMode) {
            setKeyboard(createSymbolsKeyboard(), false);
        } else if (type == NextKeyboardType.Alphabet && mAlphabetMode) {
            final int count = getEnabledKeyboardsBuilders().length;
            final int step = mSwipeDirection == KeyboardSwipeDirection.LEFT ? -1 : 1;
            mAlphabetIndex = ((mAlphabetIndex + step) % count + count) % count;
            showAlphabet();
        } else {
            showAlphabet();
        }
        // The direction applies to one switch; the next switch goes forward again unless set.
        mSwipeDirection = KeyboardSwipeDirection.RIGHT;
    }

    /**
     * Turns the symbol page: symbols to alternate symbols and back; from any other keyboard to
     * the symbols.
     */
    public void nextAlterKeyboard(EditorInfo editorInfo) {
        final String symbolsName = mIme.getString(R.string.symbols_phone_keyboard);
        if (mCurrentKeyboard != null && symbolsName.equals(mCurrentKeyboard.getKeyboardName())) {
            setKeyboard(new GenericKeyboard(mIme, R.xml.kbd_symbols_alt, mIme.getString(R.string.symbols_alt_keyboard), false), false);
        } else {
            setKeyboard(createSymbolsKeyboard(), false);
        }
    }

    /**
     * Number pad, or from the number pad to the symbols.
     */
    public void nextNumberKeyboard(EditorInfo editorInfo) {
        final String numbersName = mIme.getString(R.string.num_keyboard);
        if (mCurrentKeyboard != null && numbersName.equals(mCurrentKeyboard.getKeyboardName())) {
            setKeyboard(createSymbolsKeyboard(), false);
        } else {
            setKeyboard(createNumberKeyboard(), false);
        }
    }

    /**
     * Shows the enabled keyboard at the index (a row of the language dialog).
     */
    public void setAlphabetKeyboardIndex(int index) {
        mAlphabetIndex = index;
        showAlphabet();
    }

    public void setSwipeDirection(KeyboardSwipeDirection swipeDirection) {
        mSwipeDirection = swipeDirection;
    }

    public boolean isAlphabetMode() {
        return mAlphabetMode;
    }

    /**
     * Label of the key that leaves the alphabet for the symbols: null (the regular label) on an
     * alphabet keyboard, the back-to-letters label elsewhere.
     */
    public String peekNextSymbolsKeyboard() {
        return mAlphabetMode ? null : mIme.getString(R.string.change_lang_regular);
    }

    public AnyKeyboard getCurrentKeyboard() {
        return mCurrentKeyboard;
    }

    public AnyKeyboard getCurrentAlphabetKeyboard() {
        return mCurrentAlphabetKeyboard;
    }

    private GenericKeyboard createSymbolsKeyboard() {
        return new GenericKeyboard(mIme, R.xml.kbd_symbols, mIme.getString(R.string.symbols_phone_keyboard), false);
    }

    private GenericKeyboard createNumberKeyboard() {
        return new GenericKeyboard(mIme, R.xml.kbd_numbers, mIme.getString(R.string.num_keyboard), true);
    }

    private void showAlphabet() {
        final KeyboardAddOnAndBuilder[] builders = getEnabledKeyboardsBuilders();
        if (mAlphabetIndex < 0 || mAlphabetIndex >= builders.length) {
            mAlphabetIndex = 0;
        }
        final KeyboardAddOnAndBuilder builder = builders[mAlphabetIndex];
        final int numberRowResId = UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow() ? R.xml.kbd_number_row : 0;
        Preferences.CURRENT_KEYBOARD.set(builder.getLanguageType());
        setKeyboard(builder.createKeyboard(mIme, numberRowResId), true);
    }

    private void setKeyboard(AnyKeyboard keyboard, boolean alphabet) {
        mCurrentKeyboard = keyboard;
        mAlphabetMode = alphabet;
        if (alphabet) {
            mCurrentAlphabetKeyboard = keyboard;
        }
        final AnyKeyboardView inputView = mIme.getInputView();
        if (inputView != null) {
            // Touches are taken as they come: no vertical shift of the touch point.
            inputView.setKeyboard(keyboard, 0f);
        }
    }
}
