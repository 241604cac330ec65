// Stand-in for io.imoji.sdk.editor.util.EditorBitmapCache of the imoji editor SDK, which cannot
// be had: hands bitmaps between the app and the editor screen by key.
package io.imoji.sdk.editor.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store of bitmaps by key, e.g. "INPUT_BITMAP" for the editor's input.
 */
public final class EditorBitmapCache {

    private static EditorBitmapCache sInstance;
    private final Map<String, Bitmap> mBitmaps = new HashMap<>();

    private EditorBitmapCache() {
    }

    public static synchronized EditorBitmapCache getInstance() {
        if (sInstance == null) {
            sInstance = new EditorBitmapCache();
        }
        return sInstance;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        mBitmaps.put(key, bitmap);
    }

    public synchronized Bitmap get(String key) {
        return mBitmaps.get(key);
    }
}
