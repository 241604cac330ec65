/*
 * Tracks one modifier key as two separate states: the physical press of the key, and a logical
 * inactive, active or locked state. Callers feed in press and release events for this key and for
 * other keys. A tap makes the modifier active until another key uses it. When locking is
 * supported, a second tap within the multi-tap timeout locks it. Holding the key while typing
 * another key applies it only during the hold. The query methods combine both states.
 */
package com.velnenor.utils;

import android.os.SystemClock;
import android.support.annotation.IntDef;

import com.velronix.model.data.LanguageType;
import com.velronix.utils.Preferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModifierKeyState {
    public static final int INACTIVE = 0;
    public static final int ACTIVE = 1;
    public static final int LOCKED = 2;
    private static final int PRESSING = 1;
    private static final int RELEASING = 0;
    /**
     * When false, a quick second tap never locks the key; it clears the modifier instead.
     */
    private final boolean mSupportsLockedState;
    private int mPhysicalState = INACTIVE;
    private int mLogicalState = INACTIVE;
    /**
     * Set when a tap turns the modifier active. On the next release it is measured against
     * multiTapTimeout to decide whether that release is a double tap.
     */
    private long mActiveStateStartTime = 0L;
    /**
     * True once another key was pressed during this hold, so the release ends the modifier instead
     * of toggling it.
     */
    private boolean mMomentaryPress = false;
    /**
     * Marks that an active, already released modifier has been applied to another key, so that
     * key's release can clear it.
     */
    private boolean mConsumed = false;

    public ModifierKeyState(boolean supportsLockedState) {
        mSupportsLockedState = supportsLockedState;
    }

    public void onPress() {
        mPhysicalState = PRESSING;
        mConsumed = false;
    }

    public void onOtherKeyPressed() {
        // This event means user is using the modifier key as a modifier.
        if (mPhysicalState == PRESSING) {
            // Pressing modifier key.
            mMomentaryPress = true;
        } else if (mLogicalState == ACTIVE) {
            mConsumed = true;
        }
    }

    /**
     * Returns true only when it has just cleared a one-shot modifier. A held or locked modifier is
     * left unchanged.
     */
    public boolean onOtherKeyReleased() {
        // releasing the modifier immediately because of another key use.
        if (mPhysicalState != PRESSING && mLogicalState == ACTIVE) {
            if (mConsumed) {
                mLogicalState = INACTIVE;
                return true;
            }
        }
        return false;
    }

    /**
     * Example with multiTapTimeout 300: a first release sets ACTIVE at time t. A second release at
     * t+200 gives 300 > 200 and locks. A second release at t+400 returns to INACTIVE. A release
     * while LOCKED clears it.
     */
    public void onRelease(int multiTapTimeout) {
        mPhysicalState = RELEASING;
        if (mMomentaryPress) {
            mLogicalState = INACTIVE;
        } else {
            switch (mLogicalState) {
                case INACTIVE:
                    mLogicalState = ACTIVE;
                    mActiveStateStartTime = SystemClock.elapsedRealtime();
                    mConsumed = false;
                    break;
                case ACTIVE:
                    if (mSupportsLockedState && multiTapTimeout > SystemClock.elapsedRealtime() - mActiveStateStartTime) {
                        // When the current keyboard is Georgian, a double tap clears the modifier
                        // instead of locking it.
                        if (Preferences.CURRENT_KEYBOARD.get(LanguageType.ENGLISH).equals(LanguageType.GEORGIAN)) {
                            mLogicalState = INACTIVE;
                            return;
                        }
                        mLogicalState = LOCKED;
                    } else {
                        mLogicalState = INACTIVE;
                    }
                    break;
                case LOCKED:
                    mLogicalState = INACTIVE;
                    break;
            }
        }
        mMomentaryPress = false;
    }

    public void reset() {
        mPhysicalState = RELEASING;
        mMomentaryPress = false;
        mLogicalState = INACTIVE;
        mActiveStateStartTime = 0L;
        mConsumed = false;
    }

    public boolean isPressed() {
        return mPhysicalState == PRESSING;
    }

    public boolean isActive() {
        // A held key counts as active whatever its logical state, while a locked key reports
        // locked only after it is released.
        return mPhysicalState == PRESSING || mLogicalState != INACTIVE;
    }

    public boolean isLocked() {
        return mPhysicalState != PRESSING && mLogicalState == LOCKED;
    }

    /**
     * Ignored while locked. Zeroing the start time makes the next release's elapsed time the whole
     * uptime, so a tap after this normally does not lock.
     */
    public void setActiveState(boolean active) {
        if (mLogicalState != LOCKED) {
            mLogicalState = active ? ACTIVE : INACTIVE;
            if (mLogicalState == ACTIVE) {
                mActiveStateStartTime = 0L;
                mConsumed = false;
            }
        }
    }

    /**
     * Calls reset first, so toggling also drops any pending press, momentary or consumed state.
     */
    public void toggleLocked() {
        boolean toUnLock = mLogicalState == LOCKED;
        reset();
        //toggling from locked to OFF, and vice versa
        if (toUnLock) {
            mLogicalState = INACTIVE;
        } else {
            mLogicalState = LOCKED;
        }
    }

    // Encapsulated pressed state: physical key state
    @IntDef({PRESSING, RELEASING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhysicalState {
    }

    // Logical State: visual/internal state of the modifier
    @IntDef({INACTIVE, ACTIVE, LOCKED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogicalState {
    }
}
