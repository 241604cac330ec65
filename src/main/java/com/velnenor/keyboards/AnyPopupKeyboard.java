package com.velnenor.keyboards;

import android.content.Context;

/**
 * The mini keyboard opened by a long press: loaded from the key's popup keyboard resource, or one
 * key per popup character. It follows the shift state of the keyboard it was opened from.
 */
public class AnyPopupKeyboard extends AnyKeyboard {

    public AnyPopupKeyboard(Context context, int xmlLayoutResId, String keyboardName, boolean shifted) {
        super(context, xmlLayoutResId, 0, keyboardName, null);
        setShifted(shifted);
    }

    /**
     * Lays the characters out in rows of at most maxColumns keys of the given size.
     */
    public AnyPopupKeyboard(Context context, CharSequence popupCharacters, int keyWidth, int keyHeight,
                            int maxColumns, String keyboardName, boolean shifted) {
        super(context, keyboardName, null);
        final Row row = new Row(this);
        row.defaultWidth = keyWidth;
        row.defaultHeight = keyHeight;
        row.defaultHorizontalGap = 0;
        final String characters = popupCharacters.toString();
        int column = 0;
        int rowIndex = 0;
        for (int offset = 0; offset < characters.length(); ) {
            final int codePoint = characters.codePointAt(offset);
            offset += Character.charCount(codePoint);
            if (column == maxColumns) {
                column = 0;
                rowIndex++;
            }
            final AnyKey key = new AnyKey(row, column * keyWidth, rowIndex * keyHeight);
            key.codes = new int[]{codePoint};
            key.setBaseLabel(new String(Character.toChars(codePoint)));
            key.showPreview = false;
            addKey(key);
            column++;
        }
        setShifted(shifted);
    }

    /**
     * Reverses the order of the keys in each row, so the first popup key sits at the right end
     * (used when the popup opens leftwards from a key at the right edge).
     */
    public void mirrorKeys() {
        final int totalWidth = getMinWidth();
        for (Keyboard.Key key : getKeys()) {
            key.x = totalWidth - (key.x + key.width) + key.gap;
        }
    }
}
