// Stand-in for io.togoto.imagezoomcrop.photoview.PhotoView of the AndroidImageZoomCrop library,
// which cannot be had. A working zoom view: the picture is moved with one finger and pinch-zoomed,
// always covering the crop window, and getCroppedImage cuts out the part under the window.
package io.togoto.imagezoomcrop.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap under a crop window given by an IGetImageBounds (the whole view without one).
 */
public class PhotoView extends ImageView {

    private static final float MAX_ZOOM = 5f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private IGetImageBounds mImageBoundsListener;
    private Bitmap mBitmap;
    private float mMinScale = 1f;
    private float mLastX;
    private float mLastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float factor = Math.max(mMinScale / scale, Math.min(detector.getScaleFactor(), mMinScale * MAX_ZOOM / scale));
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setImageBoundsListener(IGetImageBounds listener) {
        mImageBoundsListener = listener;
        reset();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        reset();
    }

    /**
     * Scales the picture to just cover the crop window and centres it there.
     */
    public void reset() {
        Rect crop = cropBounds();
        if (mBitmap == null || crop.isEmpty()) {
            return;
        }
        mMinScale = Math.max((float) crop.width() / mBitmap.getWidth(), (float) crop.height() / mBitmap.getHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate(crop.centerX() - mBitmap.getWidth() * mMinScale / 2f,
                crop.centerY() - mBitmap.getHeight() * mMinScale / 2f);
        applyMatrix();
    }

    /**
     * The part of the picture under the crop window, at the picture's own resolution; null
     * before a picture is set.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF area = new RectF(cropBounds());
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int right = Math.min(mBitmap.getWidth(), Math.round(area.right));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(area.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        int last = event.getPointerCount() - 1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastX = event.getX(last);
                mLastY = event.getY(last);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on from a finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX(last) - mLastX, event.getY(last) - mLastY);
                    applyMatrix();
                }
                mLastX = event.getX(last);
                mLastY = event.getY(last);
                break;
            default:
                break;
        }
        return true;
    }

    private Rect cropBounds() {
        Rect crop = mImageBoundsListener != null ? mImageBoundsListener.getImageBounds() : null;
        return crop != null && !crop.isEmpty() ? crop : new Rect(0, 0, getWidth(), getHeight());
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the picture back so that it covers the crop window, then shows it.
     */
    private void applyMatrix() {
        Rect crop = cropBounds();
        RectF shown = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(shown);
        float dx = 0;
        float dy = 0;
        if (shown.left > crop.left) {
            dx = crop.left - shown.left;
        } else if (shown.right < crop.right) {
            dx = crop.right - shown.right;
        }
        if (shown.top > crop.top) {
            dy = crop.top - shown.top;
        } else if (shown.bottom < crop.bottom) {
            dy = crop.bottom - shown.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
        invalidate();
    }
}
