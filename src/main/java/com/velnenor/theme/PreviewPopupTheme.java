package com.velnenor.theme;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Look of the key preview popup and of the long-press mini keyboard, filled by ThemeHelper from the
 * keyboard theme. Sizes are in pixels.
 */
public class PreviewPopupTheme {
    private int mShowUpAnimatorResId;
    private int mDismissAnimatorResId;
    private int mMiniKeyboardMarginBottom;
    private int mWidth;
    private int mNormalWidth;
    private int mPopupWindowHeight;
    private int mVerticalOffset;
    private int mPreviewKeyTextSize;
    private int mPreviewLabelTextSize;
    private Drawable mPopupMore;
    private Drawable mPreviewKeyBackground;
    private ColorStateList mPreviewKeyTextColor;
    private Typeface mKeyStyle;

    public void setShowUpAnimatorResId(int showUpAnimatorResId) {
        mShowUpAnimatorResId = showUpAnimatorResId;
    }

    public void setDismissAnimatorResId(int dismissAnimatorResId) {
        mDismissAnimatorResId = dismissAnimatorResId;
    }

    public int getMiniKeyboardMarginBottom() {
        return mMiniKeyboardMarginBottom;
    }

    public void setMiniKeyboardMarginBottom(int miniKeyboardMarginBottom) {
        mMiniKeyboardMarginBottom = miniKeyboardMarginBottom;
    }

    /**
     * Preview width with key borders shown.
     */
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * Preview width without key borders.
     */
    public int getNormalWidth() {
        return mNormalWidth;
    }

    public void setNormalWidth(int normalWidth) {
        mNormalWidth = normalWidth;
    }

    /**
     * Preview height with key borders shown: the whole popup window.
     */
    public int getHeight() {
        return mPopupWindowHeight;
    }

    /**
     * Height of the part of a borderless preview that rises above the key; the rest of the popup
     * window covers the key itself.
     */
    public int getNormalHeight() {
        return Math.min(mVerticalOffset, mPopupWindowHeight);
    }

    public int getPopupWindowHeight() {
        return mPopupWindowHeight;
    }

    public void setPopupWindowHeight(int popupWindowHeight) {
        mPopupWindowHeight = popupWindowHeight;
    }

    public int getVerticalOffset() {
        return mVerticalOffset;
    }

    public void setVerticalOffset(int verticalOffset) {
        mVerticalOffset = verticalOffset;
    }

    public int getPreviewKeyTextSize() {
        return mPreviewKeyTextSize;
    }

    public void setPreviewKeyTextSize(int previewKeyTextSize) {
        mPreviewKeyTextSize = previewKeyTextSize;
    }

    public void setPreviewLabelTextSize(int previewLabelTextSize) {
        mPreviewLabelTextSize = previewLabelTextSize;
    }

    public Drawable getPopupMore() {
        return mPopupMore;
    }

    public void setPopupMore(Drawable popupMore) {
        mPopupMore = popupMore;
    }

    public Drawable getPreviewKeyBackground() {
        return mPreviewKeyBackground;
    }

    public void setPreviewKeyBackground(Drawable previewKeyBackground) {
        mPreviewKeyBackground = previewKeyBackground;
    }

    public ColorStateList getPreviewKeyTextColor() {
        return mPreviewKeyTextColor;
    }

    public void setPreviewKeyTextColor(ColorStateList previewKeyTextColor) {
        mPreviewKeyTextColor = previewKeyTextColor;
    }

    /**
     * Typeface of the preview text; the key view sets it to the key typeface of the theme.
     */
    public Typeface getKeyStyle() {
        return mKeyStyle;
    }

    public void setKeyStyle(Typeface keyStyle) {
        mKeyStyle = keyStyle;
    }

    public Animator createShowUpAnimator(View target) {
        return createAnimator(mShowUpAnimatorResId, target);
    }

    public Animator createDismissAnimator(View target) {
        return createAnimator(mDismissAnimatorResId, target);
    }

    /**
     * A theme without an animator gets an immediate one, so callers can always chain listeners.
     */
    private static Animator createAnimator(int animatorResId, View target) {
        final Animator animator;
        if (animatorResId != 0) {
            animator = AnimatorInflater.loadAnimator(target.getContext(), animatorResId);
        } else {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(0);
        }
        animator.setTarget(target);
        return animator;
    }
}
