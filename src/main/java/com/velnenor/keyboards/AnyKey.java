package com.velnenor.keyboards;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;

import com.velronix.R;

/**
 * A key of this keyboard. Besides the android: key attributes it reads the app attributes
 * hintLabel (small text drawn in the key corner), longPressCode (code typed from a one-key popup
 * on long press), showPreview (preview bubble on press, default true) and isFunctional (action key
 * such as shift, delete, enter, space or mode keys; by default every key whose code is not a
 * printable character).
 */
public class AnyKey extends Keyboard.Key {
    private static final int[] ANY_KEY_ATTRS = Keyboard.sorted(R.attr.hintLabel, R.attr.longPressCode,
            R.attr.showPreview, R.attr.isFunctional);

    public CharSequence mHintLabel;
    public int mLongPressCode;
    public boolean showPreview = true;
    private boolean mFunctionalKey;
    /**
     * The label as loaded, before any shift change.
     */
    private CharSequence mBaseLabel;

    public AnyKey(Keyboard.Row parent, int x, int y) {
        super(parent, x, y);
    }

    public AnyKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
        super(res, parent, x, y, parser);
        final TypedArray a = res.obtainAttributes(parser, ANY_KEY_ATTRS);
        mHintLabel = a.getText(Keyboard.index(ANY_KEY_ATTRS, R.attr.hintLabel));
        mLongPressCode = a.getInt(Keyboard.index(ANY_KEY_ATTRS, R.attr.longPressCode), 0);
        showPreview = a.getBoolean(Keyboard.index(ANY_KEY_ATTRS, R.attr.showPreview), true);
        final int code = getPrimaryCode();
        mFunctionalKey = a.getBoolean(Keyboard.index(ANY_KEY_ATTRS, R.attr.isFunctional),
                modifier || code <= 0 || code == 9 || code == 10 || code == 32);
        a.recycle();
        mBaseLabel = label;
    }

    /**
     * For keys made in code after their label is set.
     */
    void setBaseLabel(CharSequence baseLabel) {
        mBaseLabel = baseLabel;
        label = baseLabel;
    }

    CharSequence getBaseLabel() {
        return mBaseLabel;
    }

    public boolean isFunctionalKey() {
        return mFunctionalKey;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The text a key preview shows.
     */
    @Override
    public String toString() {
        if (label != null) {
            return label.toString();
        }
        return text != null ? text.toString() : "";
    }
}
