package com.velnenor.keyboards.utils;

/**
 * Direction of a language swipe: LEFT goes to the previous enabled keyboard, RIGHT to the next.
 */
public enum KeyboardSwipeDirection {
    LEFT,
    RIGHT
}
