package com.velnenor.keyboards;

import android.content.Context;

/**
 * A keyboard that belongs to no language: symbols, phone and number pads.
 */
public class GenericKeyboard extends AnyKeyboard {
    private final boolean mDisableKeyPreviews;

    public GenericKeyboard(Context context, int xmlLayoutResId, String keyboardName, boolean disableKeyPreviews) {
        super(context, xmlLayoutResId, 0, keyboardName, null);
        mDisableKeyPreviews = disableKeyPreviews;
    }

    /**
     * True for pads with big keys, where a preview bubble would only hide the key.
     */
    public boolean disableKeyPreviews() {
        return mDisableKeyPreviews;
    }
}
