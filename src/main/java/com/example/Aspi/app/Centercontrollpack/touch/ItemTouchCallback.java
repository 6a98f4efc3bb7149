/*
 * Links ItemTouchHelper to an ItemTouchAdapter. It allows only vertical drags and forwards each
 * step with the rows' adapter positions.
 */
package com.example.Aspi.app.Centercontrollpack.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags rows up and down and hands each step to the adapter. Drags start from the rows' handles
 * (DragStartListener), not from a long press, and swiping is off.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final ItemTouchAdapter adapter;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags UP and DOWN and swipe flags 0, so rows move only vertically and can never be
        // swiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Positions are read fresh at each step, because ItemTouchHelper calls this for every row
        // the dragged one passes; the return value tells it whether the move happened.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
