package com.velnenor.ime;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

/**
 * Deletes before the cursor the way a user sees it: a selection as a whole, otherwise the last
 * character or the last emoji with its modifiers (skin tone, variation selector, keycap, joined
 * sequences, flag pairs).
 */
public class CursorHelper {
    private static final int MAX_SYMBOL_LENGTH = 32;
    private static final int ZERO_WIDTH_JOINER = 0x200D;

    /**
     * Deletes the symbol before the cursor and afterCursorLength characters after it. With
     * nothing before the cursor, a delete key event is sent (editors may use it, for example to
     * remove an attachment).
     */
    public void deleteEmojiOrText(int afterCursorLength, InputConnection inputConnection) {
        if (inputConnection == null) {
            return;
        }
        final CharSequence selected = inputConnection.getSelectedText(0);
        if (selected != null && selected.length() > 0) {
            inputConnection.commitText("", 1);
            return;
        }
        final CharSequence before = inputConnection.getTextBeforeCursor(MAX_SYMBOL_LENGTH, 0);
        final int length = before == null ? 0 : lengthOfLastSymbol(before);
        if (length == 0 && afterCursorLength == 0) {
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        } else {
            inputConnection.deleteSurroundingText(length, afterCursorLength);
        }
    }

    static int lengthOfLastSymbol(CharSequence text) {
        int start = text.length();
        if (start == 0) {
            return 0;
        }
        int codePoint = Character.codePointBefore(text, start);
        start -= Character.charCount(codePoint);
        boolean regionalPairDone = false;
        while (start > 0) {
            final int previous = Character.codePointBefore(text, start);
            final boolean joins = isEmojiModifier(codePoint) || previous == ZERO_WIDTH_JOINER || codePoint == ZERO_WIDTH_JOINER;
            final boolean flagPair = !regionalPairDone && isRegionalIndicator(codePoint) && isRegionalIndicator(previous);
            if (!joins && !flagPair) {
                break;
            }
            regionalPairDone |= flagPair;
            codePoint = previous;
            start -= Character.charCount(previous);
        }
        return text.length() - start;
    }

    private static boolean isEmojiModifier(int codePoint) {
        return codePoint == 0xFE0F || codePoint == 0xFE0E || codePoint == 0x20E3
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF);
    }

    private static boolean isRegionalIndicator(int codePoint) {
        return codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
    }
}
