package com.velnenor.keyboards.views;

import android.view.MotionEvent;

import com.velnenor.keyboards.Keyboard;

/**
 * Listener for virtual keyboard events.
 */
public interface OnKeyboardActionListener {

	/**
	 * Called when the user presses a key. This is sent before the
	 * {@link #onKey} is called. For keys that repeat, this is only called once.
	 * 
	 * @param primaryCode
	 *            the unicode of the key being pressed. If the touch is not on a
	 *            valid key, the value will be zero.
	 */
	public void onPress(int primaryCode);

	/**
	 * Called when the user releases a key. This is sent after the
	 * {@link #onKey} is called. For keys that repeat, this is only called once.
	 * 
	 * @param primaryCode
	 *            the code of the key that was released
	 */
	public void onRelease(int primaryCode);
	
	/**
	 * Send a key press/release event to the user - the key pressed may be not
	 * in this View.
	 * 
	 * @param primaryCode
	 *            this is the key that was pressed
	 * @param key
	 *            the Key object for the pressed key.
	 * @param multiTapIndex
	 *            the count of taps of the key.
	 * @param nearByKeyCodes
	 *            the key codes pressed near to the first key pressed
	 * @param fromUI
	 *            whether the key was pressed by a user's touch, or not from the
	 *            UI.
	 */
	public void onKey(int primaryCode, Keyboard.Key key, int multiTapIndex,
			int[] nearByKeyCodes, boolean fromUI);

	/**
	 * Sends a sequence of characters to the listener. Character may be rendered
	 * into several keys. Used to encode text read from some content, or from
	 * some input source which does not requires the need to understanding
	 * keyboard keys or input method's states.
	 * 
	 * @param key
	 *            the Key that caused this text event. May be null if boolean
	 *            fromUI is false.
	 * @param text
	 *            the text to be rendered
	 */
	public void onText(Keyboard.Key key, CharSequence text);

	/**
	 * Called when a first key is pressed (while other keys are assumed pressed
	 * too).
	 * 
	 * @param primaryCode
	 *            the code of the key that was pressed first
	 */
	public void onFirstDownKey(int primaryCode);

	/**
	 * Called when the user swipes from right to left (while keys are assumed
	 * pressed too).
	 * 
	 * @param isFromSpace
	 *            whether the swipe is starting from SPACE key or not.
	 */
	public void onSwipeLeft(boolean isFromSpace);

	/**
	 * Called when the user swipes from left to right (while keys are assumed
	 * pressed too).
	 * 
	 * @param isFromSpace
	 *            whether the swipe is starting from SPACE key or not.
	 */
	public void onSwipeRight(boolean isFromSpace);

    /**
     * Receives the raw touch event instead of a resolved direction, so the implementation decides
     * what gesture it is. Unlike the swipe callbacks above, no isFromSpace flag is passed.
     */
    public void onSamsungSwipe (MotionEvent event);

    /**
	 * Called when the user swipes down (while keys are assumed pressed too).
	 * 
	 */
	public void onSwipeDown();
	
	/**
	 * Called when the user swipes up (while keys are assumed pressed too).
	 * 
	 */
	public void onSwipeUp();

	/**
	 * Called when the user pinches on keyboard element. This is when using
	 * multi-touch. modifier keys should be released.
	 */
	public void onPinch();

	/**
	 * Called when the user seperates fingers on keyboard element. This is when
	 * using multi-touch. modifier keys should be released.
	 */
	public void onSeparate();

	/**
	 * Called when a joined key or set of keys is pressed. Called before a
	 * onPress is fired for any of the keys in the set.
	 */
	public void onMultiTapStarted();

	/**
	 * Called when a joined key or set of keys is finished being pressed.
	 */
	public void onMultiTapEnded();

	/**
	 * Sent when the input canceled and there should be no more events.
	 */
	public void onCancel();
}
