package com.velnenor.devicespecific;

/**
 * Access to the system clipboard; index 0 is the newest entry.
 */
public interface Clipboard {
    void setText(CharSequence value);

    CharSequence getText(int indexInHistory);

    int getClipboardEntriesCount();
}
