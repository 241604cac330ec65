/*
 * Declares the callbacks for keyboard input events: key presses, long presses and releases, code
 * and text input, the start, update, end and cancellation of batch input, swipes, and custom
 * requests. Adapter gives every callback a do-nothing body, and EMPTY_LISTENER shares one Adapter
 * instance.
 */
package com.velnenor.keyboards.typing;

import android.view.MotionEvent;

import android.support.annotation.NonNull;

import com.velnenor.keyboards.AnyKey;

public interface KeyboardActionListener {
    void onPressKey(
            @NonNull final AnyKey primaryCode, int repeatCount, boolean isLongPressEnabled);

    void onLongPressKey(@NonNull final AnyKey primaryCode);

    void onReleaseKey(@NonNull final AnyKey primaryCode, final boolean withSliding);

    void onFirstDownKey(final int primaryCode);

    void onCodeInput(
            @NonNull final AnyKey primaryCode,
            int x,
            int y,
            final boolean isMultiTapContinuation);

    void onTextInput(@NonNull final String text);

    void onStartBatchInput();

    void onUpdateBatchInput(@NonNull final InputPointers batchPointers);

    void onEndBatchInput(@NonNull final InputPointers batchPointers);

    void onCancelBatchInput();

    void onCancelInput();

    void onFinishSlidingInput();

    void onSwipeLeft(final boolean twoFingers);

    void onSwipeRight(final boolean twoFingers);

    /* Samsung custom action */
    void onSamsungSwipe(@NonNull final MotionEvent swipeEvent);

    /**
     * Unlike the other callbacks, this returns a value to the caller; Adapter answers false for
     * every request code.
     */
    boolean onCustomRequest(final int requestCode);

    /**
     * Every method has an empty body except onCustomRequest, which returns false, so a subclass
     * overrides only the callbacks it needs.
     */
    class Adapter implements KeyboardActionListener {

        @Override
        public void onPressKey(AnyKey primaryCode, int repeatCount, boolean isLongPressEnabled) {}

        @Override
        public void onLongPressKey(AnyKey primaryCode) {}

        @Override
        public void onReleaseKey(AnyKey primaryCode, boolean withSliding) {}

        @Override
        public void onCodeInput(
                AnyKey primaryCode,
                int x,
                int y,
                boolean isMultiTapContinuation) {}

        @Override
        public void onTextInput(String text) {}

        @Override
        public void onStartBatchInput() {}

        @Override
        public void onUpdateBatchInput(InputPointers batchPointers) {}

        @Override
        public void onEndBatchInput(InputPointers batchPointers) {}

        @Override
        public void onCancelBatchInput() {}

        @Override
        public void onCancelInput() {}

        @Override
        public void onFinishSlidingInput() {}

        @Override
        public boolean onCustomRequest(int requestCode) {
            return false;
        }

        @Override
        public void onSwipeLeft(boolean twoFingers) {}

        @Override
        public void onSwipeRight(boolean twoFingers) {}

        @Override
        public void onFirstDownKey(int primaryCode) {}

        @Override
        public void onSamsungSwipe(MotionEvent swipeEvent) {}
    }

    /**
     * Interface fields are implicitly public static final, so this one stateless Adapter can be
     * shared wherever a listener is required but no reaction is wanted.
     */
    KeyboardActionListener EMPTY_LISTENER = new Adapter();
}
