package com.velnenor.keyboards.views;

/**
 * Sizes of the keyboard shown in a key view, in pixels: key height and gaps of its layout, the key
 * width used for popup (mini keyboard) keys and the shifts applied when placing popups and hints.
 */
public class KeyboardDimensFromTheme {
    private final int mNormalKeyHeight;
    private final float mKeyHorizontalGap;
    private final float mRowVerticalGap;
    private final int mMiniKeyboardKeyWidth;
    private final int mMiniKeyboardPositionYShift;
    private final int mStickerMarketHintKeyCorrectionX;

    public KeyboardDimensFromTheme(int normalKeyHeight, float keyHorizontalGap, float rowVerticalGap,
                                   int miniKeyboardKeyWidth, int miniKeyboardPositionYShift,
                                   int stickerMarketHintKeyCorrectionX) {
        mNormalKeyHeight = normalKeyHeight;
        mKeyHorizontalGap = keyHorizontalGap;
        mRowVerticalGap = rowVerticalGap;
        mMiniKeyboardKeyWidth = miniKeyboardKeyWidth;
        mMiniKeyboardPositionYShift = miniKeyboardPositionYShift;
        mStickerMarketHintKeyCorrectionX = stickerMarketHintKeyCorrectionX;
    }

    public int getNormalKeyHeight() {
        return mNormalKeyHeight;
    }

    public float getKeyHorizontalGap() {
        return mKeyHorizontalGap;
    }

    public float getRowVerticalGap() {
        return mRowVerticalGap;
    }

    public int getMiniKeyboardKeyWidth() {
        return mMiniKeyboardKeyWidth;
    }

    /**
     * How far a popup keyboard is lifted above its key (bordered keys in portrait).
     */
    public int getMiniKeyboardPositionYShift() {
        return mMiniKeyboardPositionYShift;
    }

    /**
     * Horizontal offset from key coordinates to screen coordinates: the view's left padding.
     */
    public int getStickerMarketHintKeyCorrectionX() {
        return mStickerMarketHintKeyCorrectionX;
    }
}
