package com.velronix.ui.layouts;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A view pager that reports single taps anywhere on its pages; swipes stay page changes.
 */
public class ClickableViewPager extends ViewPager {

    /**
     * Told of a single tap on the pager.
     */
    public interface OnClickListener {
        void onViewPagerClick(ViewPager viewPager);
    }

    private OnClickListener mOnClickListener;
    private GestureDetector mTapDetector;

    public ClickableViewPager(Context context) {
        super(context);
        setup(context);
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnClickListener != null) {
                    mOnClickListener.onViewPagerClick(ClickableViewPager.this);
                }
                return true;
            }
        });
    }

    public void setOnViewPagerClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Every touch is shown to the tap detector first, so taps on clickable pages count too.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mTapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
