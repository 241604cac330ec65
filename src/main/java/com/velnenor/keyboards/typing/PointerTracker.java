/*
 * Keeps the state of one finger: the key under it, its down and last positions, whether it slid to
 * another key, whether a repeat is running, and any open more-keys panel. AnyKeyboardBaseView
 * feeds it down, move, up and cancel events in keyboard coordinates. The long-press and repeat
 * tasks are posted on that view's queue, and every down, up and cancel removes them first. Once a
 * panel is open, moves and the lift go to the panel instead of the key logic.
 */
package com.velnenor.keyboards.typing;

import android.os.SystemClock;
import android.view.ViewConfiguration;

import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.views.AnyKeyboardBaseView;
import com.velnenor.keyboards.views.preview.MoreKeysPanel;

/**
 * Follows one finger on the key view and turns it into listener calls: onPressKey when it goes
 * down on a key, onCodeInput then onReleaseKey when it lifts, repeated onCodeInput while a
 * repeatable key (delete) is held, the more-keys panel after a long press on a key with popup
 * keys, and onSwipeLeft/Right for a fast horizontal stroke. Between letter keys the finger may
 * slide; an action key keeps the press until the finger lifts.
 */
public class PointerTracker {
    /**
     * Shift is left out of swipe detection, so a fast slide that starts on shift still types it.
     */
    private static final int KEYCODE_SHIFT = -1;
    /**
     * Repeat timing in milliseconds: the first repeat comes 400 ms after the down, then one every
     * 50 ms. A delete held for one second types about 1 + 13 = 14 times.
     */
    private static final int REPEAT_START_DELAY = 400;
    private static final int REPEAT_INTERVAL = 50;

    private final int mPointerId;
    private final AnyKeyboardBaseView mKeyboardView;
    /**
     * Key under the finger; null when the down missed every key, and after an up or a cancel.
     */
    private AnyKey mCurrentKey;
    private int mDownX;
    private int mDownY;
    private int mLastX;
    private int mLastY;
    /**
     * Set once the finger has slid from the down key to another key; passed on in onReleaseKey.
     */
    private boolean mWithSliding;
    /**
     * Set for a held repeatable key: moves and swipes are ignored, and the lift types nothing
     * more.
     */
    private boolean mRepeating;
    private MoreKeysPanel mMoreKeysPanel;

    /**
     * Both tasks run on the view's handler through postDelayed and are removed by cancelTimers.
     */
    private final Runnable mLongPressTask = new Runnable() {
        @Override
        public void run() {
            onLongPress();
        }
    };

    private final Runnable mRepeatTask = new Runnable() {
        @Override
        public void run() {
            // Each run types once and posts itself again; a null key ends the chain.
            if (mCurrentKey != null) {
                mKeyboardView.getKeyboardActionListener().onCodeInput(mCurrentKey, mLastX, mLastY, true);
                mKeyboardView.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public PointerTracker(int pointerId, AnyKeyboardBaseView keyboardView) {
        mPointerId = pointerId;
        mKeyboardView = keyboardView;
    }

    /**
     * Coordinates are relative to the keyboard (the view without its padding).
     */
    public void onDownEvent(int x, int y, boolean isFirstPointer) {
        // Stops tasks left from an earlier press of this pointer before its state is reset.
        cancelTimers();
        mDownX = mLastX = x;
        mDownY = mLastY = y;
        mWithSliding = false;
        mRepeating = false;
        mCurrentKey = mKeyboardView.findKeyAt(x, y);
        if (mCurrentKey == null) {
            return;
        }
        final KeyboardActionListener listener = mKeyboardView.getKeyboardActionListener();
        // Only the first finger of a gesture reports onFirstDownKey.
        if (isFirstPointer) {
            listener.onFirstDownKey(mCurrentKey.getPrimaryCode());
        }
        // hasMoreKeys tells the listener whether a long press on this key can open a panel.
        listener.onPressKey(mCurrentKey, 0, hasMoreKeys(mCurrentKey));
        mKeyboardView.setKeyPressed(mCurrentKey, true);
        if (mCurrentKey.repeatable) {
            // A repeatable key types at once and then again while held.
            mRepeating = true;
            listener.onCodeInput(mCurrentKey, x, y, false);
            mKeyboardView.postDelayed(mRepeatTask, REPEAT_START_DELAY);
        } else {
            // Keys that do not repeat arm the long press instead, using the platform's long-press
            // timeout.
            mKeyboardView.postDelayed(mLongPressTask, ViewConfiguration.getLongPressTimeout());
        }
    }

    public void onMoveEvent(int x, int y, long eventTime) {
        mLastX = x;
        mLastY = y;
        // With a panel open, moves go to the panel, translated into its own coordinates.
        if (mMoreKeysPanel != null) {
            mMoreKeysPanel.onMoveEvent(mMoreKeysPanel.translateX(x), mMoreKeysPanel.translateY(y), mPointerId, eventTime);
            return;
        }
        // Functional keys and a held repeat keep their key however the finger moves.
        if (mCurrentKey == null || mCurrentKey.isFunctionalKey() || mRepeating) {
            return;
        }
        final int hysteresis = mKeyboardView.getKeyHysteresisDistance();
        // Inside the hysteresis radius the key stays: with a hysteresis of 20, any squared
        // distance up to 400 is ignored.
        if (mCurrentKey.squaredDistanceFrom(x, y) <= hysteresis * hysteresis) {
            return;
        }
        final AnyKey key = mKeyboardView.findKeyAt(x, y);
        // Sliding onto a functional key, or into no key, keeps the current key.
        if (key == null || key == mCurrentKey || key.isFunctionalKey()) {
            return;
        }
        mKeyboardView.removeCallbacks(mLongPressTask);
        mKeyboardView.setKeyPressed(mCurrentKey, false);
        mCurrentKey = key;
        mWithSliding = true;
        mKeyboardView.setKeyPressed(key, true);
        // The long-press timer restarts for the new key.
        mKeyboardView.postDelayed(mLongPressTask, ViewConfiguration.getLongPressTimeout());
    }

    public void onUpEvent(int x, int y, long eventTime) {
        cancelTimers();
        // With a panel open, the lift goes to the panel, which does the typing. The fields are
        // cleared first so that nothing else types on this key.
        if (mMoreKeysPanel != null) {
            final MoreKeysPanel panel = mMoreKeysPanel;
            mMoreKeysPanel = null;
            mCurrentKey = null;
            panel.onUpEvent(panel.translateX(x), panel.translateY(y), mPointerId, eventTime);
            return;
        }
        final AnyKey key = mCurrentKey;
        mCurrentKey = null;
        if (key == null) {
            return;
        }
        mKeyboardView.setKeyPressed(key, false);
        final KeyboardActionListener listener = mKeyboardView.getKeyboardActionListener();
        final int dx = x - mDownX;
        final int dy = y - mDownY;
        // Swipe test, for example: view width 1080, dx -400, dy 100. Since 400 > 360 and 400 >
        // 200, onSwipeLeft is called. The swipe returns before any key is typed or onReleaseKey is
        // called.
        if (!mRepeating && key.getPrimaryCode() != KEYCODE_SHIFT && mKeyboardView.isSwipeEnabled()
                && Math.abs(dx) > mKeyboardView.getWidth() / 3 && Math.abs(dx) > 2 * Math.abs(dy)) {
            if (dx < 0) {
                listener.onSwipeLeft(false);
            } else {
                listener.onSwipeRight(false);
            }
            return;
        }
        // A repeating key has already typed while it was held.
        if (!mRepeating) {
            // Keys that carry text send the whole text instead of a code.
            if (key.text != null) {
                listener.onTextInput(key.text.toString());
            } else {
                listener.onCodeInput(key, x, y, false);
            }
        }
        listener.onReleaseKey(key, mWithSliding);
    }

    /**
     * The touch was taken away (keyboard changed, gesture cancelled): nothing is typed.
     */
    public void onCancelEvent() {
        // Ends the press and the panel without typing. onCancelInput is called only when a key was
        // held.
        cancelTimers();
        if (mMoreKeysPanel != null) {
            mMoreKeysPanel.dismissMoreKeysPanel();
            mMoreKeysPanel = null;
        }
        if (mCurrentKey != null) {
            mKeyboardView.setKeyPressed(mCurrentKey, false);
            mCurrentKey = null;
            mKeyboardView.getKeyboardActionListener().onCancelInput();
        }
    }

    private void onLongPress() {
        final AnyKey key = mCurrentKey;
        // A key without more keys does nothing on a long press and types on the lift as usual.
        if (key == null || !hasMoreKeys(key)) {
            return;
        }
        // The key is shown released, and the panel's down selects the key under the last position.
        mKeyboardView.setKeyPressed(key, false);
        mKeyboardView.getKeyboardActionListener().onLongPressKey(key);
        mMoreKeysPanel = mKeyboardView.showMoreKeysKeyboard(key, this);
        // mCurrentKey stays set, but the non-null panel field sends later moves and the lift to
        // the panel.
        mMoreKeysPanel.onDownEvent(mMoreKeysPanel.translateX(mLastX), mMoreKeysPanel.translateY(mLastY),
                mPointerId, SystemClock.uptimeMillis());
    }

    private void cancelTimers() {
        mKeyboardView.removeCallbacks(mLongPressTask);
        mKeyboardView.removeCallbacks(mRepeatTask);
    }

    /**
     * More keys come from a popup resource, from non-empty popup characters, or from a long-press
     * code.
     */
    private static boolean hasMoreKeys(AnyKey key) {
        return key.popupResId != 0 || (key.popupCharacters != null && key.popupCharacters.length() > 0)
                || key.mLongPressCode != 0;
    }
}
