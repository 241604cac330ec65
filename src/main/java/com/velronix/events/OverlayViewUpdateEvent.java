/*
 * Carries seven float transform values and a page number, with no checks or arithmetic, so any
 * value, including a zero or negative scale, is stored exactly as given. Only the no-argument
 * constructor and the setters change an object after it is built, and the page number is never
 * changed after construction.
 */
package com.velronix.events;

/**
 * Position of the mask overlay on one preview page. Also kept as the stored state of each page;
 * a scaleX of 0 means the page has no stored state yet.
 */
public class OverlayViewUpdateEvent {
    private float mRotation;
    private float mPivotX;
    private float mPivotY;
    private float mScaleX;
    private float mScaleY;
    private float mTranslationX;
    private float mTranslationY;
    /**
     * The page number has no setter, so only the eight-argument constructor sets it; an object
     * made with the empty constructor keeps page 0.
     */
    private int mNumber;

    /**
     * Leaves every field at 0, so an object built this way reads as a page with no stored state
     * until setScaleX gives it a nonzero value.
     */
    public OverlayViewUpdateEvent() {
    }

    public OverlayViewUpdateEvent(float rotation, float pivotX, float pivotY, float scaleX, float scaleY,
                                  float translationX, float translationY, int pageNumber) {
        mRotation = rotation;
        mPivotX = pivotX;
        mPivotY = pivotY;
        // Passing a scaleX of 0 makes the stored state read as absent, whatever the other seven
        // values are.
        mScaleX = scaleX;
        mScaleY = scaleY;
        mTranslationX = translationX;
        mTranslationY = translationY;
        mNumber = pageNumber;
    }

    public int getNumber() {
        return mNumber;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public float getPivotX() {
        return mPivotX;
    }

    public void setPivotX(float pivotX) {
        mPivotX = pivotX;
    }

    public float getPivotY() {
        return mPivotY;
    }

    public void setPivotY(float pivotY) {
        mPivotY = pivotY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public float getTranslationX() {
        return mTranslationX;
    }

    public void setTranslationX(float translationX) {
        mTranslationX = translationX;
    }

    public float getTranslationY() {
        return mTranslationY;
    }

    public void setTranslationY(float translationY) {
        mTranslationY = translationY;
    }
}
