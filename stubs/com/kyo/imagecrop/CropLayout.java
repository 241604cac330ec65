// Stand-in for com.kyo.imagecrop.CropLayout of the ImageCrop library, which cannot be had. A
// working crop view: the picture can be moved and pinch-zoomed under a fixed frame with the
// output's aspect ratio, and the framed part is written to a file at the output size.
package com.kyo.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crop view. startCropImage loads the picture; requestCropResult delivers the crop to the
 * OnCropListener as a file Uri.
 */
public class CropLayout extends FrameLayout {

    private static final int MAX_BITMAP_SIDE = 2048;
    private static final float MAX_ZOOM = 4f;

    /**
     * Receives the crop, a failure message, and whether a load or crop is running.
     */
    public interface OnCropListener {
        void onCropResult(Uri data);

        void onCropFailed(String error);

        void onLoadingStateChanged(boolean isLoading);
    }

    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private OnCropListener mListener;
    private Bitmap mBitmap;
    private int mOutputX;
    private int mOutputY;
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
    private float mMinScale;
    private float mLastX;
    private float mLastY;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    public CropLayout(Context context) {
        this(context, null);
    }

    public CropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = Math.max(mMinScale / scale, Math.min(detector.getScaleFactor(), mMinScale * MAX_ZOOM / scale));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    public void setOnCropListener(OnCropListener listener) {
        mListener = listener;
    }

    /**
     * The format name of Bitmap.CompressFormat, e.g. "JPEG" or "PNG".
     */
    public void setOutputFormat(String format) {
        mOutputFormat = Bitmap.CompressFormat.valueOf(format);
    }

    /**
     * Loads the picture in the background; the crop will be outputX by outputY pixels.
     */
    public void startCropImage(Uri source, int outputX, int outputY) {
        mOutputX = outputX;
        mOutputY = outputY;
        setLoading(true);
        new LoadTask().execute(source);
    }

    /**
     * Crops the framed part in the background and hands the file to the listener.
     */
    public void requestCropResult() {
        if (mBitmap == null || mFrame.isEmpty()) {
            if (mListener != null) {
                mListener.onCropFailed("No image to crop");
            }
            return;
        }
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF source = new RectF(mFrame);
        inverse.mapRect(source);
        setLoading(true);
        new CropTask(source).execute();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(mActivePointerId);
                if (index >= 0 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX(index) - mLastX, event.getY(index) - mLastY);
                    keepFrameCovered();
                    invalidate();
                }
                if (index >= 0) {
                    mLastX = event.getX(index);
                    mLastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the dragging finger lifts, another one takes over.
                if (event.getPointerId(event.getActionIndex()) == mActivePointerId) {
                    int other = event.getActionIndex() == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(other);
                    mLastX = event.getX(other);
                    mLastY = event.getY(other);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    /**
     * The largest rectangle of the output's aspect ratio inside the padding, centred; the picture
     * then starts scaled to cover it.
     */
    private void layoutFrame() {
        float availableW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableW <= 0 || availableH <= 0 || mOutputX <= 0 || mOutputY <= 0) {
            mFrame.setEmpty();
            return;
        }
        float frameW = availableW;
        float frameH = frameW * mOutputY / mOutputX;
        if (frameH > availableH) {
            frameH = availableH;
            frameW = frameH * mOutputX / mOutputY;
        }
        float left = getPaddingLeft() + (availableW - frameW) / 2;
        float top = getPaddingTop() + (availableH - frameH) / 2;
        mFrame.set(left, top, left + frameW, top + frameH);
        if (mBitmap != null) {
            mMinScale = Math.max(frameW / mBitmap.getWidth(), frameH / mBitmap.getHeight());
            mMatrix.setScale(mMinScale, mMinScale);
            mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2,
                    mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
        }
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the picture back so that no part of the frame is left uncovered.
     */
    private void keepFrameCovered() {
        RectF shown = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        if (shown.left > mFrame.left) {
            dx = mFrame.left - shown.left;
        } else if (shown.right < mFrame.right) {
            dx = mFrame.right - shown.right;
        }
        if (shown.top > mFrame.top) {
            dy = mFrame.top - shown.top;
        } else if (shown.bottom < mFrame.bottom) {
            dy = mFrame.bottom - shown.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    private void setLoading(boolean loading) {
        if (mListener != null) {
            mListener.onLoadingStateChanged(loading);
        }
    }

    /**
     * Decodes the picture, sampled down so that no side exceeds MAX_BITMAP_SIDE.
     */
    private class LoadTask extends AsyncTask<Uri, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Uri... uris) {
            InputStream in = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                in = getContext().getContentResolver().openInputStream(uris[0]);
                BitmapFactory.decodeStream(in, null, options);
                CropUtils.closeSilently(in);
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_BITMAP_SIDE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                in = getContext().getContentResolver().openInputStream(uris[0]);
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            } finally {
                CropUtils.closeSilently(in);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            setLoading(false);
            if (bitmap == null) {
                if (mListener != null) {
                    mListener.onCropFailed("Cannot load the image");
                }
                return;
            }
            mBitmap = bitmap;
            layoutFrame();
        }
    }

    /**
     * Draws the given part of the picture at the output size and writes it to the cache folder.
     */
    private class CropTask extends AsyncTask<Void, Void, Uri> {
        private final RectF mSource;

        CropTask(RectF source) {
            mSource = source;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            FileOutputStream out = null;
            try {
                Bitmap result = Bitmap.createBitmap(mOutputX, mOutputY, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                if (mOutputFormat == Bitmap.CompressFormat.JPEG) {
                    canvas.drawColor(Color.WHITE);
                }
                Matrix matrix = new Matrix();
                matrix.setRectToRect(mSource, new RectF(0, 0, mOutputX, mOutputY), Matrix.ScaleToFit.FILL);
                canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);
                File file = new File(getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + "." + mOutputFormat.name().toLowerCase());
                out = new FileOutputStream(file);
                result.compress(mOutputFormat, 95, out);
                result.recycle();
                return Uri.fromFile(file);
            } catch (Exception e) {
                return null;
            } finally {
                CropUtils.closeSilently(out);
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            setLoading(false);
            if (mListener == null) {
                return;
            }
            if (uri != null) {
                mListener.onCropResult(uri);
            } else {
                mListener.onCropFailed("Cannot save the crop");
            }
        }
    }
}
