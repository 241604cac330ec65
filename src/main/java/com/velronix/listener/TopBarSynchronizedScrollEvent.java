package com.velronix.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Moves a view by the same amount a RecyclerView scrolls. There is one shared instance, and
 * getInstance returns null until initialize is called.
 */
public class TopBarSynchronizedScrollEvent extends RecyclerView.OnScrollListener {


    private static TopBarSynchronizedScrollEvent sTopbarSynchronizedScrollEvent;

    public static void initialize(View view, float topBarSize) {
        sTopbarSynchronizedScrollEvent = new TopBarSynchronizedScrollEvent(view, topBarSize);
    }


    public static TopBarSynchronizedScrollEvent getInstance() {
        return sTopbarSynchronizedScrollEvent;
    }


    private View mReturningView;
    private float barHeight;

    private TopBarSynchronizedScrollEvent(View returningView, float bottomLoaderSize) {
        this.mReturningView = returningView;
        this.barHeight = bottomLoaderSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        executeScroll(dy);
    }

    private void executeScroll(int dy) {
        // When a callback has dy 0 and the view is already scrolled, the view shifts back by
        // barHeight. With barHeight 56, scrollY 56 and dy 0, scrollY becomes 0. scrollY is kept
        // between 0 and barHeight.
        if (!(dy != 0 || mReturningView.getScrollY() == 0)) {
            dy = (int) (-barHeight);

        }
        mReturningView.setScrollY((int) Math.max(0, Math.min(barHeight, mReturningView.getScrollY() + dy)));
    }

}
