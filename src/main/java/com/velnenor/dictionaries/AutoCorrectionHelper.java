/*
 * Keeps the last typed word and the word it was corrected to in one shared instance, so that
 * separate callers can pass them to each other.
 */
package com.velnenor.dictionaries;

public class AutoCorrectionHelper {

    private static AutoCorrectionHelper sInstance;

    private CharSequence mTypedWord;
    private CharSequence mCorrectedWord;

    private AutoCorrectionHelper() {

    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static AutoCorrectionHelper getInstance() {

        if (sInstance == null) {
            sInstance = new AutoCorrectionHelper();
        }
        return sInstance;
    }

    public void setTypedWord(CharSequence typedWord) {
        mTypedWord = typedWord;
    }

    public void setCorrectedWord(CharSequence correctedWord) {
        mCorrectedWord = correctedWord;
    }

    public CharSequence getTypedWord() {
        return mTypedWord;
    }

    public CharSequence getCorrectedWord() {
        return mCorrectedWord;
    }
}
