package com.velronix.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when the list is scrolled near its end. Page 1 is the one the screen
 * loads itself, so the first call asks for page 2. After onLoadMore the caller must call
 * setLoading(false) once the answer is in; a new page is asked for only after the list has grown,
 * so an empty page ends the paging.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int STARTING_PAGE_INDEX = 1;

    /**
     * Rows left below the last visible item when the next page is asked for.
     */
    private static final int VISIBLE_ROWS_THRESHOLD = 5;

    private final RecyclerView.LayoutManager mLayoutManager;
    private final int mSpanCount;
    private int mCurrentPage = STARTING_PAGE_INDEX;
    private int mPreviousTotalItemCount;
    private boolean mLoading;
    /**
     * In the keyboard fewer, heavier items are shown, so loading starts only in the last row.
     */
    private boolean mInKeyboard;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mSpanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        mSpanCount = layoutManager.getSpanCount();
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        if (totalItemCount < mPreviousTotalItemCount) {
            mPreviousTotalItemCount = totalItemCount;
        }
        if (mLoading || totalItemCount <= mPreviousTotalItemCount) {
            return;
        }
        int threshold = mInKeyboard ? mSpanCount : VISIBLE_ROWS_THRESHOLD * mSpanCount;
        if (getLastVisibleItemPosition() + threshold >= totalItemCount) {
            mLoading = true;
            mPreviousTotalItemCount = totalItemCount;
            mCurrentPage++;
            onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    private int getLastVisibleItemPosition() {
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int last = 0;
            for (int position : ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    /**
     * Starts over at page 1, for a list that is loaded anew.
     */
    public void resetListener() {
        mCurrentPage = STARTING_PAGE_INDEX;
        mPreviousTotalItemCount = 0;
        mLoading = false;
    }

    public void setInKeyboard(boolean inKeyboard) {
        mInKeyboard = inKeyboard;
    }
}
