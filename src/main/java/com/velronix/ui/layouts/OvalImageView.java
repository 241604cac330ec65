/*
 * Clips an image view's drawing to an oval that fills the area inside its padding. The oval path
 * is rebuilt whenever the size changes and reused on every draw. setGreyScaled switches a colour
 * filter that removes saturation on or off.
 */
package com.velronix.ui.layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view that shows its image cut to the oval inside its padding, in colour or in grey.
 */
public class OvalImageView extends AppCompatImageView {

    private final Path mOvalPath = new Path();
    private final RectF mOvalBounds = new RectF();

    public OvalImageView(Context context) {
        super(context);
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Greyscale sets a colour filter of saturation 0; colour removes any colour filter.
     */
    public void setGreyScaled(boolean greyScaled) {
        if (greyScaled) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Example: a 200 x 100 view with 10 px padding on every side gets bounds from 10,10 to
        // 190,90, which is an oval 180 wide and 80 high.
        mOvalBounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        // Resetting first clears the previous oval; without it the old and new ovals would both
        // stay in the path.
        mOvalPath.reset();
        mOvalPath.addOval(mOvalBounds, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring around the clip keeps it from affecting whatever is drawn on this
        // canvas after this view.
        int saveCount = canvas.save();
        canvas.clipPath(mOvalPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
