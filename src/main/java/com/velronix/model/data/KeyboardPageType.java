/*
 * Lists keyboard page kinds, each with a fixed string returned by getValue. The strings differ in
 * case and spacing, so compare them exactly.
 */
package com.velronix.model.data;

public enum KeyboardPageType {
    GIF("Gif"),
    SMILE("Smile"),
    PATTERN("Pattern"),
    RECENT("Recent"),
    ALPHABET("Alphabet"),
    STICKER("Sticker"),
    DYNAMIC("Dynamic"),
    ALL("All"),
    NO_SIGNED_IN("No Signed In"),
    NO_ALLOWED_STORAGE_PERMISSION("no allowed permission");
    private String mValue;

    KeyboardPageType(String values) {
        this.mValue = values;
    }

    public String getValue() {
        return this.mValue;
    }

}
