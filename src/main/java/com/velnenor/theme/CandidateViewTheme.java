/*
 * Holds display settings for a candidate view as a mutable set of values: thirteen private fields,
 * most of them ints whose names suggest colors, paddings, sizes and a vibration value, plus one
 * Drawable and two Typefaces. Each field has exactly one getter that returns it and one setter
 * that overwrites it. No setter validates its input, derives a value or touches another field, so
 * the calls may come in any order and a reader always sees the last value written. Fields that are
 * never set keep the Java defaults: 0 for the ints and null for the Drawable and Typefaces.
 */
package com.velnenor.theme;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class CandidateViewTheme {
    private int mDivider;
    private int mCandidateBackground;
    /**
     * The setter keeps the reference it is given, so every caller of getMicrophone receives the
     * same Drawable instance, and a change to its state or bounds made through one caller is seen
     * by all the others.
     */
    private Drawable mMicrophone;
    private int mContainerColor;
    private int mCandidateWordHighLighted;
    private int mCandidateWordNormal;
    /**
     * The highlighted and normal paddings are separate fields. Setting one never changes the
     * other, so both must be set for each state to get its own value.
     */
    private int mCandidatePaddingHighLighted;
    private int mCandidatePaddingNormal;
    private int mCandidateHeight;
    private int mCandidateMaxTextSize;
    /**
     * The medium and regular typefaces are independent, and neither falls back to the other, so a
     * getter returns null until its own setter has run.
     */
    private Typeface mFontMedium;
    private Typeface mFontRegular;
    /**
     * A plain int with no bounds check: zero, negative or very large values are stored as given,
     * and the value reads 0 until setCandidateVibration is called.
     */
    private int mCandidateVibration;

    public int getDivider() {
        return mDivider;
    }

    public void setDivider(int divider) {
        this.mDivider = divider;
    }

    public int getCandidateBackground() {
        return mCandidateBackground;
    }

    public void setCandidateBackground(int candidateBackground) {
        this.mCandidateBackground = candidateBackground;
    }

    public Drawable getMicrophone() {
        return mMicrophone;
    }

    public void setMicrophone(Drawable microphone) {
        this.mMicrophone = microphone;
    }

    public int getContainerColor() {
        return mContainerColor;
    }

    public void setContainerColor(int containerColor) {
        this.mContainerColor = containerColor;
    }

    public int getCandidateWordHighLighted() {
        return mCandidateWordHighLighted;
    }

    public void setCandidateWordHighLighted(int candidateWordHighLighted) {
        this.mCandidateWordHighLighted = candidateWordHighLighted;
    }

    public int getCandidateWordNormal() {
        return mCandidateWordNormal;
    }

    public void setCandidateWordNormal(int candidateWordNormal) {
        this.mCandidateWordNormal = candidateWordNormal;
    }

    public Typeface getFontMedium() {
        return mFontMedium;
    }

    public void setFontMedium(Typeface fontMedium) {
        this.mFontMedium = fontMedium;
    }

    public Typeface getFontRegular() {
        return mFontRegular;
    }

    public void setFontRegular(Typeface fontRegular) {
        this.mFontRegular = fontRegular;
    }

    public int getCandidatePaddingHighLighted() {
        return mCandidatePaddingHighLighted;
    }

    public void setCandidatePaddingHighLighted(int candidatePaddingHighLighted) {
        this.mCandidatePaddingHighLighted = candidatePaddingHighLighted;
    }

    public int getCandidatePaddingNormal() {
        return mCandidatePaddingNormal;
    }

    public void setCandidatePaddingNormal(int candidatePaddingNormal) {
        this.mCandidatePaddingNormal = candidatePaddingNormal;
    }

    public int getCandidateHeight() {
        return mCandidateHeight;
    }

    public void setCandidateHeight(int candidateHeight) {
        this.mCandidateHeight = candidateHeight;
    }

    public int getCandidateMaxTextSize() {
        return mCandidateMaxTextSize;
    }

    public void setCandidateMaxTextSize(int candidateMaxTextSize) {
        this.mCandidateMaxTextSize = candidateMaxTextSize;
    }

    public int getCandidateVibration() {
        return mCandidateVibration;
    }

    public void setCandidateVibration(int candidateVibration) {
        this.mCandidateVibration = candidateVibration;
    }
}
