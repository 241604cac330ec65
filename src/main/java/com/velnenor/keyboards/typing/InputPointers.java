package com.velnenor.keyboards.typing;

/**
 * The batch of pointer positions of a gesture-typing stroke, as KeyboardActionListener passes it.
 * The key views of this keyboard type by taps, so they never start a batch.
 */
public final class InputPointers {
}
