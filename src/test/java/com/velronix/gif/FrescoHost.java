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
 * Windows are marked visible as on a device; otherwise a drawee never attaches its controller.
 */
final class FrescoHost {

    private FrescoHost() {
    }

    static void install(Context context) {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        Fresco.shutDown();
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((encodedImage, length, qualityInfo, options) -> {
                    Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream());
                    return new CloseableStaticBitmap(bitmap, b -> { }, qualityInfo, 0);
                })
                .build());
    }
}
