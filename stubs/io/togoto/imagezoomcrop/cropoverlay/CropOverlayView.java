// Stand-in for io.togoto.imagezoomcrop.cropoverlay.CropOverlayView of the AndroidImageZoomCrop
// library, which cannot be had. Dims everything but a centred square crop window and reports that
// window to the PhotoView beneath it.
package io.togoto.imagezoomcrop.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import io.togoto.imagezoomcrop.photoview.IGetImageBounds;

/**
 * The crop window: a centred square leaving a margin of a tenth of the shorter side.
 */
public class CropOverlayView extends View implements IGetImageBounds {

    private final Paint mDimPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDimPaint.setColor(Color.argb(160, 0, 0, 0));
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public Rect getImageBounds() {
        int side = Math.min(getWidth(), getHeight());
        int size = side - 2 * (side / 10);
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect window = getImageBounds();
        canvas.drawRect(0, 0, getWidth(), window.top, mDimPaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), mDimPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, mDimPaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, mDimPaint);
        canvas.drawRect(window, mBorderPaint);
    }
}
