/*
 * Pairs with ItemTouchCallback, which turns off long-press dragging, so rows start dragging only
 * through this call.
 */
package com.example.Aspi.app.Centercontrollpack.touch;

import androidx.recyclerview.widget.RecyclerView;

// Told when a row's drag handle is pressed, so the list can start dragging that row.
public interface DragStartListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
