/*
 * Callbacks a list adapter implements to move items, dismiss them and finish a move.
 */
package com.velronix.ui.adapters;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    boolean onMoveFinished(int fromPosition, int toPosition);
}
