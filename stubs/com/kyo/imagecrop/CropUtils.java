// Stand-in for com.kyo.imagecrop.CropUtils of the ImageCrop library, which cannot be had.
package com.kyo.imagecrop;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers of the crop view.
 */
public final class CropUtils {

    private CropUtils() {
    }

    /**
     * Closes the stream, if any, ignoring a failure to close.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
