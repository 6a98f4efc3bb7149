/*
 * ItemTouchCallback calls this with adapter positions: onItemMove on each drag step and
 * onItemDismiss on a swipe.
 */
package com.example.Aspi.app.Centercontrollpack.touch;

// The adapter side of ItemTouchCallback: moves and removes rows of its list.
public interface ItemTouchAdapter {

    /**
     * Returns true when the move is handled.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
