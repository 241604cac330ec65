package com.velronix.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

/**
 * The host's part for Fresco under Robolectric's legacy graphics: its native memory chunks cannot
 * be had, so Java buffers hold the fetched bytes, and images are decoded by BitmapFactory without
 * reusing a pooled bitmap (the legacy shadow ignores inBitmap, which Fresco's decoder insists on).
 * A drawee loads only in a window marked visible ({@link #windowsVisible}), which the host leaves
 * off: a visible window draws, and a fading scroll bar then redraws without end on the frozen clock.
 */
final class FrescoHost {

    private FrescoHost() {
    }

    static void install(Context context) {
        Fresco.shutDown();
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((encodedImage, length, qualityInfo, options) -> {
                    Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream());
                    return new CloseableStaticBitmap(bitmap, b -> { }, qualityInfo, 0);
                })
                .build());
    }

    /** Marks the windows of activities made from now on visible, as on a device, or not. */
    static void windowsVisible(boolean visible) {
        if (visible) {
            System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        } else {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
    }
}
