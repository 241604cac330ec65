/*
 * Holds the key appearance settings of a keyboard as a mutable set of values: text sizes,
 * typefaces, ColorStateList text colors, Drawable backgrounds and icons, key dimensions, shadow
 * parameters and hint layout values. Most fields have one getter that returns the field and one
 * setter that overwrites it, with no validation, clamping, fallback or derivation between fields.
 * Because no field depends on another, setters may run in any order, and fields never set keep the
 * Java defaults of 0, 0f or null. Drawables and color lists are held by reference, so every caller
 * of a getter shares the same instance.
 */
package com.velnenor.theme;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class KeyTheme {
    /**
     * Keys
     */
    private float mKeyTextSize;
    /**
     * A float size kept apart from mKeyTextSize. Nothing here derives one from the other, so
     * changing the main key text size leaves this popup size as it was.
     */
    private float mSamsungPopupKeyTextSize;
    /**
     * Declared as an int while most text sizes here are float, so a fractional size has to be cast
     * or rounded by the caller before setTextSize will accept it.
     */
    private int mTextSize;
    private Drawable mKeyBackground;
    /**
     * Independent of mKeyBackground. getKeyBackground never falls back to this value, so it
     * returns null until setKeyBackground runs, even if a default background was set.
     */
    private Drawable mDefaultKeyBackground;
    private Drawable mPreviewBorderKeyBackground;
    private Drawable mSelectedKeyBackground;
    private Typeface mKeyTypeFace;
    private Typeface mKeyNumericTypeFace;
    /**
     * Width and height sit beside the normal width and height with no link between them. All four
     * are set and read separately, and none is computed from another.
     */
    private int mWidth;
    private int mHeight;
    private int mNormalWidth;
    private int mNormalHeight;
    /**
     * These three dimensions are plain ints with no range check and no tie to mWidth, mHeight or
     * the normal sizes.
     */
    private int mSamsungBigKeyWidth;
    private int mSamsungSmallKeyWidth;
    private int mSamsungKeyHeight;
    /**
     * Shadow color, radius and the two offsets are four separate ints. A caller building a shadow
     * has to read all four, and any that were never set read as 0.
     */
    private int mShadowColor;
    private int mShadowRadius;
    private int mShadowOffsetX;
    private int mShadowOffsetY;
    /**
     * Any float is stored here without clamping, so values below zero or above one are kept
     * exactly as given.
     */
    private float mBackgroundDimAmount;
    /**
     * A plain float with no check for negative values, holding 0f until its setter is called.
     */
    private float mKeyHysteresisDistance;

    /**
     * A ColorStateList rather than a single int, so the text color can vary with view state. It
     * stays null until setKeyTextColor runs.
     */
    private ColorStateList mKeyTextColor;
    private ColorStateList mPopupKeyTextColor;

    /**
     * Keys
     */
    private Drawable mEnterKeyBackground, mFuncKeyBackground, mKeyBorder,
            mSymbolKeyboardIcon, mStickerMarketIcon, mDeleteIcon, mSymbolShiftIcon,
            mSymbolShiftBorderIcon, mSecondSymbolShiftIcon, mSecondSymbolShiftBorderIcon,
            mSmallSpaceIcon, mStickerMarketBorderIcon, mShiftKeyBorderSet, mShiftKeySet,
            mGlobeIcon, mGlobeBorderIcon, mDeleteBorderIcon, mKeyboardModeChangeIcon;

    /**
     * An int width with no tie to mWidth or mNormalWidth, read only through
     * getPhoneKeyboardPopupWidth.
     */
    private int mPhoneKeyboardPopupWidth;
    private Typeface mNumericHintTypeFace;
    private Typeface mHintTypeFace;
    private ColorStateList mHintTextColor;
    private Drawable mPopupWindowBorderedBackground;
    private Drawable mPopupWindowNormalBackground;
    /**
     * The three hint sizes are kept apart. mHintNumTextSize, mNumericHintTextSize and
     * mHintTextSize each have their own accessors, and none is computed from another.
     */
    private float mHintNumTextSize;
    private float mNumericHintTextSize;
    private float mHintTextSize;
    /**
     * The explicit null is the same as the Java default, so getHintOverflowLabel returns null
     * until a label is set. An empty string passed to the setter is stored as is.
     */
    private String mHintOverflowLabel = null;
    private float mKeyBigTextSize;
    /**
     * The simple and regular phone label colors and sizes form two parallel sets. Setting a value
     * in one set leaves its counterpart in the other set unchanged.
     */
    private int mPhoneKeyLabelTextColorSimple;
    private int mPhoneKeyLabelTextColor;
    private float mPhoneKeyLabelTextSizeSimple;
    private float mPhoneKeyNumericLabelTextSize;
    private float mPhoneKeyLabelTextSize;
    private float mKeyLabelTextSize;

    /**
     * Alignment values are plain ints, and no allowed set of values is checked here, so any int is
     * stored and returned.
     */
    private int mHintLabelAlign;
    private int mHintLabelVAlign;

    /**
     * The hint paddings are floats, while mUpperCaseKeyPadding below is an int, so their setters
     * take different argument types.
     */
    private float mHintPaddingTop;

    private float mHintPaddingRight;

    private int mUpperCaseKeyPadding;

    /**
     * An int like mTextSize, unlike the float key text sizes, so fractional sizes cannot be stored
     * here.
     */
    private int mPreviewKeyTextSize;

    public float getKeyLabelTextSize() {
        return mKeyLabelTextSize;
    }

    public void setKeyLabelTextSize(float keyLabelTextSize) {
        mKeyLabelTextSize = keyLabelTextSize;
    }

    public float getPhoneKeyLabelTextSize() {
        return mPhoneKeyLabelTextSize;
    }

    public void setPhoneKeyLabelTextSize(float phoneKeyLabelTextSize) {
        mPhoneKeyLabelTextSize = phoneKeyLabelTextSize;
    }

    public float getPhoneKeyNumericLabelTextSize() {
        return mPhoneKeyNumericLabelTextSize;
    }

    public void setPhoneKeyNumericLabelTextSize(float phoneKeyNumericLabelTextSize) {
        mPhoneKeyNumericLabelTextSize = phoneKeyNumericLabelTextSize;
    }

    public float getPhoneKeyLabelTextSizeSimple() {
        return mPhoneKeyLabelTextSizeSimple;
    }

    public void setPhoneKeyLabelTextSizeSimple(float phoneKeyLabelTextSizeSimple) {
        mPhoneKeyLabelTextSizeSimple = phoneKeyLabelTextSizeSimple;
    }

    public int getPhoneKeyLabelTextColorSimple() {
        return mPhoneKeyLabelTextColorSimple;
    }

    public void setPhoneKeyLabelTextColorSimple(int phoneKeyLabelTextColorSimple) {
        mPhoneKeyLabelTextColorSimple = phoneKeyLabelTextColorSimple;
    }

    public float getHintPaddingTop() {
        return mHintPaddingTop;
    }

    public void setHintPaddingTop(float hintPaddingTop) {
        this.mHintPaddingTop = hintPaddingTop;
    }

    public int getUpperCaseKeyPadding() {
        return mUpperCaseKeyPadding;
    }

    public void setUpperCaseKeyPadding(int upperCaseKeyPadding) {
        this.mUpperCaseKeyPadding = upperCaseKeyPadding;
    }

    public float getHintPaddingRight() {
        return mHintPaddingRight;
    }

    public void setHintPaddingRight(float hintPaddingRight) {
        this.mHintPaddingRight = hintPaddingRight;
    }

    public float getKeyBigTextSize() {
        return mKeyBigTextSize;
    }

    public void setKeyBigTextSize(float keyBigTextSize) {
        this.mKeyBigTextSize = keyBigTextSize;
    }

    /**
     * The border variant of the symbol-shift icon is kept in its own field. setSymbolShiftIcon
     * does not touch it, so a caller that switches between the plain and border variants needs
     * both to be set.
     */
    public Drawable getSymbolShiftBorderIcon() {
        return mSymbolShiftBorderIcon;
    }

    public void setSymbolShiftBorderIcon(Drawable symbolShiftBorderIcon) {
        this.mSymbolShiftBorderIcon = symbolShiftBorderIcon;
    }

    public Drawable getSecondSymbolShiftBorderIcon() {
        return mSecondSymbolShiftBorderIcon;
    }

    public void setSecondSymbolShiftBorderIcon(Drawable secondSymbolShiftBorderIcon) {
        this.mSecondSymbolShiftBorderIcon = secondSymbolShiftBorderIcon;
    }

    /**
     * The globe icon and its border form below are independent, and neither getter substitutes the
     * other when its own field is null.
     */
    public Drawable getGlobeIcon() {
        return mGlobeIcon;
    }

    public void setGlobeIcon(Drawable globeIcon) {
        this.mGlobeIcon = globeIcon;
    }

    public Drawable getGlobeBorderIcon() {
        return mGlobeBorderIcon;
    }

    public void setGlobeBorderIcon(Drawable globeBorderIcon) {
        this.mGlobeBorderIcon = globeBorderIcon;
    }

    public Drawable getDeleteBorderIcon() {
        return mDeleteBorderIcon;
    }

    public void setDeleteBorderIcon(Drawable deleteBorderIcon) {
        this.mDeleteBorderIcon = deleteBorderIcon;
    }

    /**
     * The shift Drawable and its border counterpart below are separate fields. Each setter stores
     * only its own reference, so the pair can get out of step if only one is updated.
     */
    public Drawable getShiftKeySet() {
        return mShiftKeySet;
    }

    public void setShiftKeySet(Drawable shiftKeySet) {
        this.mShiftKeySet = shiftKeySet;
    }

    public Drawable getShiftKeyBorderSet() {
        return mShiftKeyBorderSet;
    }

    public void setShiftKeyBorderSet(Drawable shiftKeyBorderSet) {
        this.mShiftKeyBorderSet = shiftKeyBorderSet;
    }

    /**
     * Returns the stored reference without copying it, so state or bounds changed on this Drawable
     * by one view affect every other view that reads the same theme.
     */
    public Drawable getEnterKeyBackground() {
        return mEnterKeyBackground;
    }

    public void setEnterKeyBackground(Drawable enterKeyBackground) {
        this.mEnterKeyBackground = enterKeyBackground;
    }

    public Drawable getFuncKeyBackground() {
        return mFuncKeyBackground;
    }

    public void setFuncKeyBackground(Drawable funcKeyBackground) {
        this.mFuncKeyBackground = funcKeyBackground;
    }

    public Drawable getKeyBorder() {
        return mKeyBorder;
    }

    public void setKeyBorder(Drawable keyBorder) {
        this.mKeyBorder = keyBorder;
    }

    public Drawable getSymbolKeyboardIcon() {
        return mSymbolKeyboardIcon;
    }

    public void setSymbolKeyboardIcon(Drawable symbolKeyboardIcon) {
        this.mSymbolKeyboardIcon = symbolKeyboardIcon;
    }

    public Drawable getStickerMarketIcon() {
        return mStickerMarketIcon;
    }

    public void setStickerMarketIcon(Drawable stickerMarketIcon) {
        this.mStickerMarketIcon = stickerMarketIcon;
    }

    /**
     * The delete icon and the delete border icon are read separately, and an unset one returns
     * null rather than the other.
     */
    public Drawable getDeleteIcon() {
        return mDeleteIcon;
    }

    public void setDeleteIcon(Drawable deleteIcon) {
        this.mDeleteIcon = deleteIcon;
    }

    public Drawable getSymbolShiftIcon() {
        return mSymbolShiftIcon;
    }

    public void setSymbolShiftIcon(Drawable symbolShiftIcon) {
        this.mSymbolShiftIcon = symbolShiftIcon;
    }

    public Drawable getSecondSymbolShiftIcon() {
        return mSecondSymbolShiftIcon;
    }

    public void setSecondSymbolShiftIcon(Drawable secondSymbolShiftIcon) {
        this.mSecondSymbolShiftIcon = secondSymbolShiftIcon;
    }

    public Drawable getSmallSpaceIcon() {
        return mSmallSpaceIcon;
    }

    public void setSmallSpaceIcon(Drawable smallSpaceIcon) {
        this.mSmallSpaceIcon = smallSpaceIcon;
    }

    public Drawable getStickerMarketBorderIcon() {
        return mStickerMarketBorderIcon;
    }

    public void setStickerMarketBorderIcon(Drawable stickerMarketBorderIcon) {
        this.mStickerMarketBorderIcon = stickerMarketBorderIcon;
    }

    /**
     * Returns the value exactly as it was stored. Any range a caller expects has to be enforced by
     * that caller.
     */
    public float getBackgroundDimAmount() {
        return mBackgroundDimAmount;
    }

    public void setBackgroundDimAmount(float backgroundDimAmount) {
        this.mBackgroundDimAmount = backgroundDimAmount;
    }

    public float getKeyHysteresisDistance() {
        return mKeyHysteresisDistance;
    }

    public void setKeyHysteresisDistance(float keyHysteresisDistance) {
        this.mKeyHysteresisDistance = keyHysteresisDistance;
    }

    public Typeface getKeyTypeFace() {
        return mKeyTypeFace;
    }

    public void setKeyTypeFace(Typeface keyTypeFace) {
        this.mKeyTypeFace = keyTypeFace;
    }

    public Typeface getKeyNumericTypeFace() {
        return mKeyNumericTypeFace;
    }

    public void setKeyNumericTypeFace(Typeface keyNumericTypeFace) {
        this.mKeyNumericTypeFace = keyNumericTypeFace;
    }

    public int getPhoneKeyLabelTextColor() {
        return mPhoneKeyLabelTextColor;
    }

    public void setPhoneKeyLabelTextColor(int phoneKeyLabelTextColor) {
        mPhoneKeyLabelTextColor = phoneKeyLabelTextColor;
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.mShadowColor = shadowColor;
    }

    public int getShadowRadius() {
        return mShadowRadius;
    }

    public void setShadowRadius(int shadowRadius) {
        this.mShadowRadius = shadowRadius;
    }

    public int getShadowOffsetX() {
        return mShadowOffsetX;
    }

    public void setShadowOffsetX(int shadowOffsetX) {
        this.mShadowOffsetX = shadowOffsetX;
    }

    public int getShadowOffsetY() {
        return mShadowOffsetY;
    }

    public void setShadowOffsetY(int shadowOffsetY) {
        this.mShadowOffsetY = shadowOffsetY;
    }

    /**
     * Returns null if setKeyTextColor was never called, so any caller drawing text receives null
     * in that case.
     */
    public ColorStateList getKeyTextColor() {
        return mKeyTextColor;
    }

    public void setKeyTextColor(ColorStateList keyTextColor) {
        this.mKeyTextColor = keyTextColor;
    }

    public float getKeyTextSize() {
        return mKeyTextSize;
    }

    public void setKeyTextSize(float keyTextSize) {
        this.mKeyTextSize = keyTextSize;
    }

    public float getSamsungPopupKeyTextSize() {
        return mSamsungPopupKeyTextSize;
    }

    public void setSamsungPopupKeyTextSize(float samsungPopupKeyTextSize) {
        this.mSamsungPopupKeyTextSize = samsungPopupKeyTextSize;
    }

    public Drawable getKeyBackground() {
        return mKeyBackground;
    }

    public void setKeyBackground(Drawable keyBackground) {
        this.mKeyBackground = keyBackground;
    }

    public Drawable getDefaultKeyBackground() {
        return mDefaultKeyBackground;
    }

    public void setDefaultKeyBackground(Drawable defaultKeyBackground) {
        mDefaultKeyBackground = defaultKeyBackground;
    }

    public int getHintLabelAlign() {
        return mHintLabelAlign;
    }

    public void setHintLabelAlign(int hintLabelAlign) {
        this.mHintLabelAlign = hintLabelAlign;
    }

    public int getHintLabelVAlign() {
        return mHintLabelVAlign;
    }

    public void setHintLabelVAlign(int hintLabelVAlign) {
        this.mHintLabelVAlign = hintLabelVAlign;
    }

    public ColorStateList getHintTextColor() {
        return mHintTextColor;
    }

    public void setHintTextColor(ColorStateList hintTextColor) {
        this.mHintTextColor = hintTextColor;
    }

    /**
     * May return null as well as an empty string, because both are stored unchanged.
     */
    public String getHintOverflowLabel() {
        return mHintOverflowLabel;
    }

    public void setHintOverflowLabel(String hintOverflowLabel) {
        this.mHintOverflowLabel = hintOverflowLabel;
    }

    public float getHintTextSize() {
        return mHintTextSize;
    }

    public void setHintTextSize(float hintTextSize) {
        this.mHintTextSize = hintTextSize;
    }

    public float getNumericHintTextSize() {
        return mNumericHintTextSize;
    }

    public void setNumericHintTextSize(float numericHintTextSize) {
        mNumericHintTextSize = numericHintTextSize;
    }

    /**
     * The int counterpart of the float sizes. A caller that needs a float gets the widened int
     * value, such as 14 read as 14.0f.
     */
    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    /**
     * Returns mWidth only, with no fallback to mNormalWidth when it is still 0.
     */
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getNormalWidth() {
        return mNormalWidth;
    }

    public void setNormalWidth(int normalWidth) {
        this.mNormalWidth = normalWidth;
    }

    public int getNormalHeight() {
        return mNormalHeight;
    }

    public void setNormalHeight(int normalHeight) {
        this.mNormalHeight = normalHeight;
    }

    public Drawable getPreviewBorderKeyBackground() {
        return mPreviewBorderKeyBackground;
    }

    public void setPreviewBorderKeyBackground(Drawable previewBorderKeyBackground) {
        mPreviewBorderKeyBackground = previewBorderKeyBackground;
    }

    public Typeface getHintTypeFace() {
        return mHintTypeFace;
    }

    public void setHintTypeFace(Typeface hintTypeFace) {
        this.mHintTypeFace = hintTypeFace;
    }

    public Typeface getNumericHintTypeFace() {
        return mNumericHintTypeFace;
    }

    public void setNumericHintTypeFace(Typeface numericHintTypeFace) {
        this.mNumericHintTypeFace = numericHintTypeFace;
    }

    public float getHintNumTextSize() {
        return mHintNumTextSize;
    }

    public void setHintNumTextSize(float hintNumTextSize) {
        mHintNumTextSize = hintNumTextSize;
    }

    /**
     * Like the other icon getters, returns null until its setter has stored a Drawable.
     */
    public Drawable getKeyboardModeChangeIcon() {
        return mKeyboardModeChangeIcon;
    }

    public void setKeyboardModeChangeIcon(Drawable keyboardModeChangeIcon) {
        this.mKeyboardModeChangeIcon = keyboardModeChangeIcon;
    }

    public int getPhoneKeyboardPopupWidth() {
        return mPhoneKeyboardPopupWidth;
    }

    public void setPhoneKeyboardPopupWidth(int phoneKeyboardPopupWidth) {
        this.mPhoneKeyboardPopupWidth = phoneKeyboardPopupWidth;
    }

    public int getPreviewKeyTextSize() {
        return mPreviewKeyTextSize;
    }

    public void setPreviewKeyTextSize(int previewKeyTextSize) {
        this.mPreviewKeyTextSize = previewKeyTextSize;
    }

    /**
     * Stores the Drawable by reference with no null check, so passing null clears the selected
     * background.
     */
    public void setSelectedKeyBackground(Drawable selectedKeyBackground) {
        mSelectedKeyBackground = selectedKeyBackground;
    }

    public Drawable getSelectedKeyBackground() {
        return mSelectedKeyBackground;
    }

    public int getSamsungBigKeyWidth() {
        return mSamsungBigKeyWidth;
    }

    public void setSamsungBigKeyWidth(int samsungBigKeyWidth) {
        this.mSamsungBigKeyWidth = samsungBigKeyWidth;
    }

    public int getSamsungSmallKeyWidth() {
        return mSamsungSmallKeyWidth;
    }

    public void setSamsungSmallKeyWidth(int samsungSmallKeyWidth) {
        this.mSamsungSmallKeyWidth = samsungSmallKeyWidth;
    }

    public int getSamsungKeyHeight() {
        return mSamsungKeyHeight;
    }

    public void setSamsungKeyHeight(int samsungKeyHeight) {
        this.mSamsungKeyHeight = samsungKeyHeight;
    }

    /**
     * Separate from mKeyTextColor and not derived from it, so the popup color stays null unless
     * setPopupKeyTextColor is called.
     */
    public ColorStateList getPopupKeyTextColor() {
        return mPopupKeyTextColor;
    }

    public void setPopupKeyTextColor(ColorStateList popupKeyTextColor) {
        this.mPopupKeyTextColor = popupKeyTextColor;
    }
}
