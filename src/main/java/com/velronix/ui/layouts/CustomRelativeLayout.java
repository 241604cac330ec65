/*
 * RelativeLayout that gives itself the same fixed size as CustomImageView. Width is half the
 * screen width minus four times itemMargin, and height is that width divided by 1.74. For example,
 * a 1080-pixel screen with margin 10 gives 500 by 287.
 */
package com.velronix.ui.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velronix.R;

public class CustomRelativeLayout extends RelativeLayout {

    private int mWindowWidth;
    private int mItemMargin = 0;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThatShit(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThatShit(context, attrs);
    }

    private void initThatShit(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRelativeLayout);
        mItemMargin = a.getDimensionPixelOffset(R.styleable.CustomRelativeLayout_itemMargin, 0);
        a.recycle();
        mWindowWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Double sHeightDouble = (double) (mWindowWidth / 2 - mItemMargin * 4) / 1.74;
        int sWidth = mWindowWidth / 2 - mItemMargin * 4;
        setMeasuredDimension(sWidth, sHeightDouble.intValue());
    }
}
