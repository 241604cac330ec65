package com.velronix.ui.layouts.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronix.utils.view.ViewUtils;

/**
 * A scrolling strip of tabs for a ViewPager: one tab per page, made by a TabProvider or, without
 * one, a text tab with the page title. A tap on a tab opens its page, and a coloured bar under the
 * selected tab follows the pager while it scrolls. With an EndScrollListener, scrolling the strip to
 * its end asks for the next page of tabs and shows a loader after the last tab meanwhile.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * Makes the view of one tab; container is the strip the view is added to.
     */
    public interface TabProvider {
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    /**
     * Told when the strip has been scrolled to its end; page is the page of tabs to load next.
     */
    public interface EndScrollListener {
        void onScrolledToEnd(int page);
    }

    /**
     * The page the owner loads before the strip asks for more.
     */
    private static final int FIRST_PAGE = 1;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
    private static final int DEFAULT_TAB_TEXT_COLOR = 0xFF000000;

    private final TabStrip mTabStrip;
    private final InternalViewPagerListener mPagerListener = new InternalViewPagerListener();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private TabProvider mTabProvider;
    private int mTabCount;
    private int mDefaultTabTextColor = DEFAULT_TAB_TEXT_COLOR;
    private boolean mScrollToSelectedOnLayout;

    private EndScrollListener mEndScrollListener;
    private int mLoaderResId;
    private View mLoaderView;
    private boolean mLoadInProgress;
    private int mPage = FIRST_PAGE;
    private int mTabCountAtLastLoad;
    private int mEndScrollX;
    private int mPendingScrollX = -1;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes effect at the next setViewPager.
     */
    public void setCustomTabView(TabProvider tabProvider) {
        mTabProvider = tabProvider;
    }

    /**
     * Colours of the selection bar; the tab at position p uses colors[p % colors.length].
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setIndicatorColors(colors);
    }

    /**
     * Text colour of the title tabs made when no TabProvider is set.
     */
    public void setDefaultTabTextColor(int color) {
        mDefaultTabTextColor = color;
        if (mTabProvider == null) {
            for (int i = 0; i < mTabCount; i++) {
                ((TextView) mTabStrip.getChildAt(i)).setTextColor(color);
            }
        }
    }

    /**
     * The listener gets the pager's page events after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Builds one tab per page of the pager's current adapter, replacing any earlier tabs. Call it
     * again after the adapter is replaced.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mTabStrip.removeAllViews();
        mTabCount = 0;
        mViewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(mPagerListener);
            populateTabStrip();
        }
    }

    /**
     * The tab view at a position, or null past the last tab.
     */
    public View getTabAt(int position) {
        return position >= 0 && position < mTabCount ? mTabStrip.getChildAt(position) : null;
    }

    public void setOnEndScrollListener(EndScrollListener endScrollListener) {
        mEndScrollListener = endScrollListener;
    }

    /**
     * Layout shown after the last tab while a page of tabs is loading.
     */
    public void setLoaderResId(int loaderResId) {
        mLoaderResId = loaderResId;
    }

    /**
     * While a load is in progress the end of the strip asks for nothing more and shows the loader.
     * The strip sets it when it asks for a page; the owner clears it when the page has arrived or
     * failed.
     */
    public void setLoadInProgress(boolean loadInProgress) {
        mLoadInProgress = loadInProgress;
        if (mLoaderView != null) {
            mTabStrip.removeView(mLoaderView);
        }
        if (loadInProgress && mLoaderResId != 0) {
            if (mLoaderView == null) {
                mLoaderView = LayoutInflater.from(getContext()).inflate(mLoaderResId, mTabStrip, false);
            }
            mTabStrip.addView(mLoaderView);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(mTabStrip.getWidth(), 0);
                }
            });
        }
    }

    /**
     * Scrolls back, at the next layout, to where the strip was when its end was reached, so that
     * after rebuilding the tabs with a new page the old ones stay in place and the new ones follow.
     */
    public void resumeCurrentScrollPosition() {
        mPendingScrollX = mEndScrollX;
        requestLayout();
    }

    /**
     * A disabled strip takes no touches: it neither scrolls nor changes tabs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !isEnabled() || super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mPendingScrollX >= 0) {
            scrollTo(mPendingScrollX, 0);
            mPendingScrollX = -1;
            mScrollToSelectedOnLayout = false;
        } else if (mScrollToSelectedOnLayout && mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
            mScrollToSelectedOnLayout = false;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mEndScrollListener != null && !mLoadInProgress && l > oldl && !canScrollHorizontally(1)) {
            requestNextPage();
        }
    }

    /**
     * The page asked for moves on only when the last request brought new tabs, so a failed or empty
     * load is asked for again at the next end. Fewer tabs than at the last request mean the tabs
     * were rebuilt from the first page.
     */
    private void requestNextPage() {
        if (mTabCount < mTabCountAtLastLoad) {
            mPage = FIRST_PAGE;
            mTabCountAtLastLoad = 0;
        }
        if (mTabCount > mTabCountAtLastLoad) {
            mPage++;
        }
        mTabCountAtLastLoad = mTabCount;
        mEndScrollX = getScrollX();
        setLoadInProgress(true);
        mEndScrollListener.onScrolledToEnd(mPage);
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        int currentItem = mViewPager.getCurrentItem();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = mTabProvider != null
                    ? mTabProvider.createTabView(mTabStrip, i, adapter)
                    : createDefaultTabView(adapter.getPageTitle(i));
            tab.setOnClickListener(mTabClickListener);
            tab.setSelected(i == currentItem);
            mTabStrip.addView(tab);
        }
        mTabCount = adapter.getCount();
        if (mLoadInProgress && mLoaderView != null) {
            mTabStrip.addView(mLoaderView);
        }
        mTabStrip.onViewPagerPageChanged(currentItem, 0);
        mScrollToSelectedOnLayout = true;
    }

    private TextView createDefaultTabView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(mDefaultTabTextColor);
        int horizontalPadding = ViewUtils.dpToPx(getContext(), 16);
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Scrolls so that the tab, moved on by offset towards the next one, sits in the middle where
     * the strip allows it.
     */
    private void scrollToTab(int position, float offset) {
        View tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        float center = tab.getLeft() + tab.getWidth() / 2f;
        View nextTab = getTabAt(position + 1);
        if (nextTab != null) {
            center += offset * (tab.getWidth() + nextTab.getWidth()) / 2f;
        }
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = mTabStrip.indexOfChild(v);
            if (isEnabled() && mViewPager != null && position >= 0 && position < mTabCount) {
                mViewPager.setCurrentItem(position);
            }
        }
    };

    /**
     * Moves the bar and the strip with the pager. While the pager is idle (pages set in code, first
     * layout) the strip only scrolls on a page selection.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position < mTabCount) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    scrollToTab(position, positionOffset);
                }
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < mTabCount; i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tabs; it draws the selection bar along its bottom edge.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorThickness;
        private int[] mIndicatorColors = {DEFAULT_INDICATOR_COLOR};
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            mIndicatorThickness = ViewUtils.dpToPx(context, 2);
        }

        void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        /**
         * The bar spans the selected tab, moved part of the way to the next tab by the offset. No bar
         * is drawn under a hidden tab or without colours.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selectedTab = getChildAt(mSelectedPosition);
            if (selectedTab == null || selectedTab.getVisibility() != VISIBLE || mIndicatorColors.length == 0) {
                return;
            }
            float left = selectedTab.getLeft();
            float right = selectedTab.getRight();
            View nextTab = getChildAt(mSelectedPosition + 1);
            if (mSelectionOffset > 0f && nextTab != null) {
                left += mSelectionOffset * (nextTab.getLeft() - left);
                right += mSelectionOffset * (nextTab.getRight() - right);
            }
            mIndicatorPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
            canvas.drawRect(left, getHeight() - mIndicatorThickness, right, getHeight(), mIndicatorPaint);
        }
    }
}
