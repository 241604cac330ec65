package com.velronix.utils.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The pager of language names shown while the space bar of the Samsung theme is swiped. Its page
 * animations can be sped up or made instant with setScrollDurationFactor.
 */
public class SamsungSwipeViewPager extends ViewPager {

    private static final String TAG = "SamsungSwipeViewPager";

    private ScrollerCustomDuration mScroller;

    public SamsungSwipeViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public SamsungSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * Replaces ViewPager's private scroller by one whose durations can be scaled. If that fails the
     * pager keeps its own scroller and setScrollDurationFactor has no effect.
     */
    private void postInitViewPager() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            Log.e(TAG, "Could not replace the scroller: " + e.getMessage());
        }
    }

    /**
     * Multiplies every page scroll duration by the factor; 0 makes page changes jump.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

    private static class ScrollerCustomDuration extends Scroller {

        private double mScrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
