/*
 * Image view that ignores the parent's measure specs and sizes itself from the screen width. Width
 * is half the screen width minus four times itemMargin, and height is that width divided by 1.74.
 * This gives a two-per-row grid cell.
 */
package com.velronix.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.velronix.R;

public class CustomImageView extends AppCompatImageView {

    private Context context;
    private int mWindowWidth;
    private int mItemMargin = 0;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThatShit(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThatShit(context, attrs);
    }

    private void initThatShit(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView);
        // itemMargin is read in pixels and defaults to 0 when the attribute is absent.
        mItemMargin = a.getDimensionPixelOffset(R.styleable.CustomImageView_itemMargin, 0);
        a.recycle();
        mWindowWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	getDrawable();
    	// Example: widthPixels 1080, margin 10 gives width 540 - 40 = 500 and height 500 / 1.74 =
    	// 287.35, truncated to 287. mWindowWidth/2 is integer division, so 1081 also gives 540.
    	Double sHeightDouble =  (double)(mWindowWidth/2 - mItemMargin*4)/1.74;
    	
        int sWidth = mWindowWidth / 2 - mItemMargin*4;
        setMeasuredDimension(sWidth, sHeightDouble.intValue());
    }
}
