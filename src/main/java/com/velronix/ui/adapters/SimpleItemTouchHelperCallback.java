package com.velronix.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the rows of an ItemTouchHelperAdapter be dragged up and down. A drag starts from a drag
 * handle (ItemTouchHelper.startDrag) or, in edit mode, by a long press. Each step is passed to
 * onItemMove; on drop onMoveFinished gets the position the drag started at and the one it ended
 * at. Swiping is off.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    private boolean mInEditMode;
    /**
     * Adapter positions where the current drag started and where it is now; -1 outside a drag.
     */
    private int mDragFrom = -1;
    private int mDragTo = -1;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    public void setInEditMode(boolean inEditMode) {
        mInEditMode = inEditMode;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mInEditMode;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (mDragFrom == -1) mDragFrom = source.getAdapterPosition();
        mDragTo = target.getAdapterPosition();
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mDragFrom != -1 && mDragTo != -1 && mDragFrom != mDragTo) {
            mAdapter.onMoveFinished(mDragFrom, mDragTo);
        }
        mDragFrom = -1;
        mDragTo = -1;
    }
}
