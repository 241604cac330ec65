/*
 * Wraps the platform's legacy text clipboard service behind the Clipboard interface, which is
 * built around a history of entries; because that service holds a single text, the history it
 * exposes has at most one entry.
 */
package com.velnenor.devicespecific;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.ClipboardManager;

import com.velnenor.IndirectlyInstantiated;

@TargetApi(3)
@IndirectlyInstantiated
public class ClipboardV3 implements Clipboard {
    private final ClipboardManager mClipboardManager;

    @SuppressWarnings("deprecation")
    public ClipboardV3(ClipboardDiagram diagram) {
        mClipboardManager =
                (ClipboardManager)
                        diagram.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void setText(CharSequence value) {
        mClipboardManager.setText(value);
    }

    @Override
    public CharSequence getText(int indexInHistory) {
        // indexInHistory is ignored: any index yields the current text, or null when the clipboard
        // holds none.
        if (mClipboardManager.hasText()) {
            return mClipboardManager.getText();
        } else {
            return null;
        }
    }

    @Override
    public int getClipboardEntriesCount() {
        return mClipboardManager.hasText() ? 1 : 0;
    }
}
