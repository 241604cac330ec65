/*
 * Loads remote images into a Fresco drawee view, optionally through a bitmap postprocessor (oval
 * crop, fixed resize, percentage resize or background fill), and exports a loaded sticker or gif
 * to a local file that is announced over EventBus. The setter methods only store postprocessors in
 * fields. The single-argument load picks one of them when it builds the request, and the
 * two-argument load uses the background one or none. A share starts in shareSticker, shareGif or
 * saveGif, which set mCurrentLoadingType. checkCache then arms mLocalLoading and loads into the
 * share view. When the final image is set, getLoadUriCache fetches the encoded bytes, writes them
 * through ImageHelper, and share posts the event and notifies the listener. The boolean fields
 * mShare, mLocalLoading, mResetLoading and mBackgroundChanged are shared between these callbacks
 * and control which ones act.
 */
package com.velronix.utils.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.velronix.R;
import com.velronix.events.ApplyGifEvent;
import com.velronix.events.ApplyImageEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.Owner;
import com.velronix.model.network.data.gif.GifFullInfo;
import com.velronix.model.network.manager.GifManager;
import com.velronix.utils.ImageHelper;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

/**
 * All postprocessors, flags and the current request are instance fields, so each drawee view needs
 * its own loader, or state from one view's loads leaks into another's.
 */
public class FrescoImageLoader {

    private ImagePipeline mImagePipeline;
    /**
     * True from checkCache until the first finished encoded fetch or a fetch failure. While it is
     * false, getLoadUriCache ignores results, so ordinary display loads never write files.
     */
    private boolean mLocalLoading;
    /**
     * Set before each share starts. It selects PNG or GIF output, the download flag and which
     * event share() posts.
     */
    private LocalLoadingType mCurrentLoadingType;
    private SimpleDraweeView mDraweeView;
    private GenericDraweeHierarchy mHierarchy;
    private Context mContext;
    /**
     * Controls both autoplay and the explicit start in the single-argument load's final-image
     * callback.
     */
    private boolean mAnimateItem;
    private LoadListener mLoadListener;
    /**
     * Stays null until its setter runs. The single-argument load checks oval, then resize, then
     * scale-resize, and uses only the first one that is non-null.
     */
    private Postprocessor mOvalProcessor;
    private Postprocessor mResizeProcessor;
    private Postprocessor mScaleResizeProcessor;
    /**
     * Used only by the two-argument load, which skips the other three processors.
     */
    private Postprocessor mChangeBackgroundProcessor;
    private ImageRequest mImageRequest;
    /**
     * Filled by shareSticker from the previous request. After that, every single-argument load
     * uses it as the low-resolution request.
     */
    private Uri mLowResUri;
    private String[] mColors;
    /**
     * One-shot switch: when it is true, the next share() call posts nothing and only clears it.
     */
    private boolean mResetLoading;
    /**
     * Once set, sticker bytes from the encoded cache are not shared, because the background
     * processor posts its own PNG event instead.
     */
    private boolean mBackgroundChanged;
    /**
     * Set by shareSticker and cleared by the background processor the first time it runs
     * afterwards.
     */
    private boolean mShare;

    private enum LocalLoadingType {
        GIF_RELOAD,
        GIF_DOWNLOAD,
        STICKER_RELOAD,
        PATTERN_RELOAD
    }

    /**
     * The value is the file extension handed to ImageHelper, and shareSticker compares it to the
     * url's extension.
     */
    public enum ImageFormat {
        PNG(".png"), GIF(".gif");

        private final String value;

        ImageFormat(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The hierarchy is read once here, so later calls to setScaleType and setRoundedCorner change
     * this view's existing hierarchy.
     */
    public FrescoImageLoader(Context context, SimpleDraweeView imageView, boolean animateItem) {
        mContext = context;
        mDraweeView = imageView;
        mHierarchy = mDraweeView.getHierarchy();
        mColors = mContext.getResources().getStringArray(R.array.gif_background_colors);
        mImagePipeline = Fresco.getImagePipeline();
        mAnimateItem = animateItem;
    }

    public void setLoadListener(LoadListener loadListener) {
        mLoadListener = loadListener;
    }

    public void setScaleType(ScalingUtils.ScaleType scaleCropPhotoItems) {
        mHierarchy.setActualImageScaleType(scaleCropPhotoItems);
    }

    /**
     * size is in dp. The output height is size converted to pixels, and the width keeps the source
     * aspect ratio with integer truncation. Example: a 200x100 source with size converting to 150
     * px gives width 200*150/100 = 300.
     */
    public void setOval(final int size) {
        mOvalProcessor = new BasePostprocessor() {
            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                int height = ViewUtils.dpToPx(mContext, size);
                int width = sourceBitmap.getWidth() * height / sourceBitmap.getHeight();
                CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(width, height);
                try {
                    Bitmap destBitmap = bitmapRef.get();
                    // The mutable copy is what gets recycled inside getOvalCroppedBitmap when no
                    // scaling is needed, so Fresco's sourceBitmap is never recycled here.
                    Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap roundBitmap = getOvalCroppedBitmap(bitmap, width, height);
                    // The oval is 4/5 of height tall because of the crop, so it is drawn at the
                    // top and does not cover the lower fifth of destBitmap.
                    new Canvas(destBitmap).drawBitmap(roundBitmap, 0f, 0f, null);

                    // The caller receives its own clone, and the finally block closes the local
                    // reference, so only the clone keeps the bitmap alive. The other processors
                    // follow the same pattern.
                    return CloseableReference.cloneOrNull(bitmapRef);
                } finally {
                    CloseableReference.closeSafely(bitmapRef);
                }
            }
        };
    }

    /**
     * color is an ARGB int.
     */
    public void setBackgroundColor(final int color) {
        mBackgroundChanged = true;

        mChangeBackgroundProcessor = new BasePostprocessor() {
            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight());
                try {
                    Bitmap destBitmap = bitmapRef.get();
                    Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(destBitmap);
                    // The fill comes first, then the source is drawn over it, so the color shows
                    // through the source's transparent pixels.
                    canvas.drawColor(color);
                    canvas.drawBitmap(bitmap, 0, 0, null);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    destBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    // The flag is cleared before posting, so only the first processed result after
                    // shareSticker posts the PNG path. Later runs of this processor only paint.
                    if (mShare) {
                        mShare = false;
                        EventBus.getDefault().post(new ApplyImageEvent(ImageHelper.getUriFromStream(
                                mContext,
                                new ByteArrayInputStream(bos.toByteArray()),
                                ImageFormat.PNG,
                                false).getPath()));
                    }

                    return CloseableReference.cloneOrNull(bitmapRef);
                } finally {
                    CloseableReference.closeSafely(bitmapRef);
                }
            }
        };
    }

    /**
     * Scales to exactly width by height pixels and does not keep the aspect ratio.
     */
    public void resize(final int width, final int height) {
        mResizeProcessor = new BasePostprocessor() {
            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(Bitmap.createScaledBitmap(sourceBitmap, width, height, true));
                try {
                    return CloseableReference.cloneOrNull(bitmapRef);
                } finally {
                    CloseableReference.closeSafely(bitmapRef);
                }
            }
        };
    }

    /**
     * The percentage is applied to both sides, multiplying before dividing. Example: 50 on 300x201
     * gives 150x100, since 50*201/100 truncates to 100. Any percentage small enough to make a side
     * 0 produces a zero-sized bitmap, which Android rejects.
     */
    public void scaleResize(final int percentage) {
        mScaleResizeProcessor = new BasePostprocessor() {
            @Override
            public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
                int srcWidth = sourceBitmap.getWidth();
                int srcHeight = sourceBitmap.getHeight();
                int dstWidth = (percentage * srcWidth) / 100;
                int dstHeight = (percentage * srcHeight) / 100;

                CloseableReference<Bitmap> bitmapRef = bitmapFactory.createScaledBitmap(sourceBitmap, dstWidth, dstHeight, true);
                try {
                    return CloseableReference.cloneOrNull(bitmapRef);
                } finally {
                    CloseableReference.closeSafely(bitmapRef);
                }
            }
        };
    }

    /**
     * Spaces are encoded first, then the request is built with at most one postprocessor in the
     * priority order noted on the fields.
     */
    public void load(String url) {
        Uri uri = Uri.parse(encodeUrl(url));
        if (mOvalProcessor != null) {
            mImageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setPostprocessor(mOvalProcessor)
                    .build();
        } else if (mResizeProcessor != null) {
            mImageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setPostprocessor(mResizeProcessor)
                    .build();
        } else if (mScaleResizeProcessor != null) {
            mImageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setPostprocessor(mScaleResizeProcessor)
                    .build();
        } else {
            mImageRequest = ImageRequest.fromUri(uri);
        }

        // Warms the bitmap cache before the controller is attached.
        Fresco.getImagePipeline().prefetchToBitmapCache(mImageRequest, mContext);
        mDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(mImageRequest)
                .setTapToRetryEnabled(false)
                .setLowResImageRequest(mLowResUri != null ? ImageRequestBuilder.newBuilderWithSource(mLowResUri).setPostprocessor(mOvalProcessor).build() : mImageRequest)
                .setAutoPlayAnimations(mAnimateItem)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        if(mLoadListener != null) mLoadListener.onLoadFinish();
                        
                        // Autoplay alone may already have started the animation. The explicit
                        // start also requires mAnimateItem.
                        if (anim != null && mAnimateItem) {
                            anim.start();
                        }
                    }
                })
                .build());
    }

    /**
     * Used by checkCache for shares and also callable directly. With a background processor, no
     * encoded fetch follows: the processor's mShare branch produces the file, and the final-image
     * callback only posts RESET_LOADER.
     */
    public void load(final SimpleDraweeView drawee, String url) {
        Uri uri = Uri.parse(encodeUrl(url));
        if (mChangeBackgroundProcessor != null) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setPostprocessor(mChangeBackgroundProcessor)
                    .build();

            drawee.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(new BaseControllerListener<ImageInfo>(){
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            EventBus.getDefault().post(new Event(EventType.RESET_LOADER));
                        }
                    })
                    .build());
        } else {
            final ImageRequest imageRequest = ImageRequest.fromUri(uri);

            Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, mContext);
            drawee.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            if (anim != null) {
                                anim.start();
                            }

                            // Runs on every final-image callback, but getLoadUriCache acts only
                            // while mLocalLoading is true.
                            getLoadUriCache(imageRequest);
                        }
                    })
                    .build());

        }
    }

    /**
     * Corners are painted with the overlay color rather than clipped, so color should match the
     * view's surrounding background. The radius comes from a dimension resource.
     */
    public void setRoundedCorner(int color) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(mContext.getResources()
                .getDimensionPixelOffset(R.dimen._3sdp))
                .setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
                .setOverlayColor(color);
        mHierarchy.setRoundingParams(roundingParams);
    }
    
    public void setGifBackground() {
        // Picks a uniformly random entry from the resource color array on each call. Every entry
        // must be a string that Color.parseColor accepts.
        mDraweeView.setBackgroundColor(Color.parseColor(mColors[new Random().nextInt(mColors.length)]));
    }

    /**
     * A url without a dot has no extension. Any extension other than ".png" is
     * handled as a GIF. load(String) must have run first, because mImageRequest is read.
     */
    public void shareSticker(String url, SimpleDraweeView shareView) {
        mShare = true;

        if (url != null) {
            String substring = url.lastIndexOf(".") < 0 ? "" : url.substring(url.lastIndexOf("."));

            if (substring.equals(ImageFormat.PNG.getValue())) {
                mCurrentLoadingType = LocalLoadingType.STICKER_RELOAD;
            } else {
                mCurrentLoadingType = LocalLoadingType.GIF_RELOAD;
            }

            mLowResUri = mImageRequest.getSourceUri();

            checkCache(url, shareView);
        }
    }

    /**
     * Looks up the gif by id asynchronously, then loads its image url. If the lookup fails, no
     * listener callback ever fires.
     */
    public void shareGif(String id, final SimpleDraweeView shareView) {
        // The type is set before the lookup returns, so another share call in between changes how
        // this result is written.
        mCurrentLoadingType = LocalLoadingType.GIF_RELOAD;

        GifManager.getInstance().getGifById(id, new CallbackAdapter<GifFullInfo<Owner>>() {

            @Override
            public void success(GifFullInfo<Owner> ownerGifFullInfo) {
                checkCache(ownerGifFullInfo.getGif().getImage(), shareView);
            }

            @Override
            public void failure(Throwable body) {
                // Nothing to do
            }
        });
    }

    /**
     * Same flow as shareGif, except GIF_DOWNLOAD marks the file and event as download-only.
     */
    public void saveGif(String id, final SimpleDraweeView shareView) {
        mCurrentLoadingType = LocalLoadingType.GIF_DOWNLOAD;

        GifManager.getInstance().getGifById(id, new CallbackAdapter<GifFullInfo<Owner>>() {

            @Override
            public void success(GifFullInfo<Owner> ownerGifFullInfo) {
                checkCache(ownerGifFullInfo.getGif().getImage(), shareView);
            }

            @Override
            public void failure(Throwable body) {
                // Nothing to do
            }
        });
    }

    /**
     * Arms the flag before loading, so the final-image callback from this load is the one that
     * writes the file.
     */
    private void checkCache(String url, SimpleDraweeView shareView) {
        mLocalLoading = true;

            load(shareView, url);
    }

    private void getLoadUriCache(ImageRequest imageRequest) {
        // Fetching the encoded bytes rather than the decoded bitmap keeps the file's original
        // content, including all gif frames.
        mImagePipeline.fetchEncodedImage(imageRequest, mContext)
                .subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {

                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // Intermediate results are skipped. Only a finished result counts, and
                        // only while a share is armed.
                        CloseableReference<PooledByteBuffer> result = dataSource.isFinished() && mLocalLoading ? dataSource.getResult() : null;
                        if (result != null) {
                            try {

                            switch (mCurrentLoadingType) {
                                case STICKER_RELOAD:
                                    // With a background change, this case writes nothing, but
                                    // mLocalLoading is still cleared below.
                                    if(!mBackgroundChanged) {
                                        share(ImageHelper.getUriFromStream(
                                                mContext,
                                                new PooledByteBufferInputStream(result.get()),
                                                ImageFormat.PNG,
                                                false));
                                    }
                                    break;
                                case GIF_RELOAD:
                                    share(ImageHelper.getUriFromStream(
                                            mContext,
                                            new PooledByteBufferInputStream(result.get()),
                                            ImageFormat.GIF,
                                            false));
                                    break;
                                case GIF_DOWNLOAD:
                                    // Differs from GIF_RELOAD only in passing true as the last
                                    // argument to ImageHelper.
                                    share(ImageHelper.getUriFromStream(
                                            mContext,
                                            new PooledByteBufferInputStream(result.get()),
                                            ImageFormat.GIF,
                                            true));
                                    break;
                            }

                            // Clearing the flag stops later reloads of the same view from sharing
                            // again.
                            mLocalLoading = false;
                            } finally {
                                CloseableReference.closeSafely(result);
                            }
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // Reports onShareFinish only when a share was armed, so display-only
                        // failures stay silent.
                        if (mLocalLoading) {
                            mLocalLoading = false;
                            if (mLoadListener != null) mLoadListener.onShareFinish();
                        }
                    }
                }, UiThreadImmediateExecutorService.getInstance());
    }

    private void share(Uri sharedUri) {
        if(!mResetLoading) {
            // A sticker posts its file path before notifying the listener. A gif notifies the
            // listener first, then posts an event only if ImageHelper finds a content uri for the
            // file.
            switch (mCurrentLoadingType) {
                case STICKER_RELOAD:
                    EventBus.getDefault().post(new ApplyImageEvent(sharedUri.getPath()));
                    mLoadListener.onShareFinish();
                    break;
                case GIF_RELOAD:
                case GIF_DOWNLOAD:
                    mLoadListener.onShareFinish();
                    final Uri uri = ImageHelper.getImageContentUri(mContext, sharedUri.getPath());
                    if(uri != null) {
                        ApplyGifEvent event = new ApplyGifEvent(ImageHelper.getImageContentUri(mContext, sharedUri.getPath()), sharedUri.getPath());
                            // The same event type serves both gif cases, and this flag lets
                            // receivers tell a save from a share.
                            event.setDownloadOnly(mCurrentLoadingType == LocalLoadingType.GIF_DOWNLOAD);
                        EventBus.getDefault().post(event);
                    }
                    break;
            }
        } else {
            mResetLoading = false;
        }
    }

    /**
     * Scales to width by height if the size differs, drops the top fifth, then masks to an oval.
     * Example: 300x150 becomes 300x120, with an oval inscribed in that area. When no scaling is
     * needed, the passed bitmap itself is recycled, so callers must not use it afterwards.
     */
    public Bitmap getOvalCroppedBitmap(Bitmap bitmap, int width, int height) {

        Bitmap finalBitmap;
        if (bitmap.getWidth() != width || bitmap.getHeight() != height)
            finalBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        else
            finalBitmap = bitmap;
        finalBitmap = getCenterCroppedBitmap(finalBitmap);
        Bitmap output = Bitmap.createBitmap(finalBitmap.getWidth(),
                finalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Clears the canvas to fully transparent, so pixels outside the oval stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        RectF oval = new RectF(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
        canvas.drawOval(oval, paint);
        // SRC_IN keeps bitmap pixels only where the oval was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(finalBitmap, rect, oval, paint);
        // The cropped bitmap has been drawn into output and is no longer needed.
        finalBitmap.recycle();

        return output;

    }

    /**
     * Keeps the full width and the lower four fifths of the height, using integer division.
     * Example: height 100 starts at y=20 and keeps 80 rows, while heights below 5 drop nothing.
     * The source bitmap is recycled.
     */
    public Bitmap getCenterCroppedBitmap(Bitmap srcBmp) {
        Bitmap dstBmp = Bitmap.createBitmap(
                srcBmp,
                0,
                srcBmp.getHeight() / 5,
                srcBmp.getWidth(),
                srcBmp.getHeight() - srcBmp.getHeight() / 5
        );
        srcBmp.recycle();

        return dstBmp;
    }

    private String encodeUrl(String url) {
        // Only spaces are encoded. Other characters, and null, pass through unchanged.
        if (url != null && url.contains(" "))
            return url.replaceAll(" ", "%20");
        return url;
    }

    /**
     * Arms the one-shot skip checked in share().
     */
    public void setResetLoading(boolean resetLoading) {
        mResetLoading = resetLoading;
    }

    public LoadListener getLoadListener() {
        return mLoadListener;
    }

    /**
     * onLoadFinish fires from the single-argument load's final image. onShareFinish fires after a
     * share is written or when an armed encoded fetch fails.
     */
    public interface LoadListener {
        void onShareFinish();

        void onLoadFinish();
    }
}
