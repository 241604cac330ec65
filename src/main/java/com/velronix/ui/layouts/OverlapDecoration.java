package com.velronix.ui.layouts;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same left and right offsets. Negative values make items overlap their
 * neighbours; in a horizontal list, a right offset of -50 draws each item 50 px over the one
 * before it.
 */
public class OverlapDecoration extends RecyclerView.ItemDecoration {

    private final int mLeftOffset;
    private final int mRightOffset;

    public OverlapDecoration(int leftOffset, int rightOffset) {
        mLeftOffset = leftOffset;
        mRightOffset = rightOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mLeftOffset, 0, mRightOffset, 0);
    }
}
