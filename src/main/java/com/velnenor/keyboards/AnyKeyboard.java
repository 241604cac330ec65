package com.velnenor.keyboards;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.velnenor.ui.KeyboardViewHelper;

import java.util.Locale;

/**
 * A named keyboard of AnyKeys with a shift state. Shifting upper-cases the labels of the letter
 * keys; on the Georgian keyboard it shows the alternate letters instead.
 */
public class AnyKeyboard extends Keyboard {
    private static final String GEORGIAN_KEYBOARD_NAME = "Georgian";

    private final Context mContext;
    private final String mKeyboardName;
    private final String mDefaultDictionaryLocale;
    private boolean mShifted;
    private boolean mShiftLocked;

    /**
     * Loads the number row resource (when not 0) above the keys of the layout resource.
     */
    public AnyKeyboard(Context context, int xmlLayoutResId, int numberRowResId, String keyboardName, String defaultDictionaryLocale) {
        this(context, keyboardName, defaultDictionaryLocale);
        if (numberRowResId != 0) {
            loadKeyboard(context, numberRowResId);
        }
        loadKeyboard(context, xmlLayoutResId);
    }

    protected AnyKeyboard(Context context, String keyboardName, String defaultDictionaryLocale) {
        super(context);
        mContext = context;
        mKeyboardName = keyboardName;
        mDefaultDictionaryLocale = defaultDictionaryLocale;
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return new AnyKey(res, parent, x, y, parser);
    }

    public String getKeyboardName() {
        return mKeyboardName;
    }

    /**
     * Locale of the language this keyboard types (for example en_US); null for symbol keyboards.
     */
    public String getDefaultDictionaryLocale() {
        return mDefaultDictionaryLocale;
    }

    public boolean isShifted() {
        return mShifted;
    }

    /**
     * Returns true when the state changed, so the keys must be drawn again.
     */
    public boolean setShifted(boolean shifted) {
        if (mShifted == shifted) {
            return false;
        }
        mShifted = shifted;
        final KeyboardViewHelper helper = new KeyboardViewHelper(mContext, this);
        for (Key key : getKeys()) {
            final AnyKey anyKey = (AnyKey) key;
            final CharSequence baseLabel = anyKey.getBaseLabel();
            if (baseLabel == null || anyKey.isFunctionalKey()) {
                continue;
            }
            anyKey.label = baseLabel;
            if (shifted) {
                if (GEORGIAN_KEYBOARD_NAME.equals(mKeyboardName)) {
                    helper.changeActiveKeyboardKeyLabel(anyKey);
                } else {
                    anyKey.label = baseLabel.toString().toUpperCase(Locale.ROOT);
                }
            }
        }
        return true;
    }

    public boolean isShiftLocked() {
        return mShiftLocked;
    }

    /**
     * Returns true when the state changed.
     */
    public boolean setShiftLocked(boolean shiftLocked) {
        if (mShiftLocked == shiftLocked) {
            return false;
        }
        mShiftLocked = shiftLocked;
        return true;
    }
}
