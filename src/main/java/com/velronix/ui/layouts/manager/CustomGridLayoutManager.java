package com.velronix.ui.layouts.manager;

import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid layout manager whose scrolling can be switched off, for example while a search
 * result grid is being refreshed.
 */
public class CustomGridLayoutManager extends StaggeredGridLayoutManager {

    private boolean mScrollEnabled = true;

    public CustomGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mScrollEnabled && super.canScrollHorizontally();
    }
}
