/*
 * Drives the reorderable settings list of control items, whose rows are either headers (null
 * entries) or items with an icon, title, add/remove button and drag handle. Moves and removals
 * arrive from a touch helper through the ItemTouchAdapter callbacks and change the list passed in
 * by the caller. The settings activity supplies countEnabled(), which caps how far a row can be
 * dragged and decides which rows show a handle. The same activity receives add/remove clicks and a
 * saveAndRefresh() call after each applied move.
 */
package com.example.Aspi.app.Centercontrollpack.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.activity.ControllCenterSettingActivity_CCI;
import com.example.Aspi.app.Centercontrollpack.model.ControlItem;
import com.example.Aspi.app.Centercontrollpack.touch.DragStartListener;
import com.example.Aspi.app.Centercontrollpack.touch.ItemTouchAdapter;

import java.util.ArrayList;
import java.util.Collections;

// this class is used to populate the list where control items are present (in the ControllCenterSettingActivity_CCI)
public class ControlItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    /**
     * Null elements are header rows; getItemViewType() maps them to view type 0.
     */
    public ArrayList<ControlItem> items = new ArrayList<>();

    /**
     * Told to start a drag when a row's handle is pressed.
     */
    public final DragStartListener dragCallback;
    public ControllCenterSettingActivity_CCI settingsActivity;

    public ControlItemAdapter(Activity activity, DragStartListener dragCallback, ArrayList<ControlItem> items) {
        // The cast ties this adapter to that settings activity; passing any other Activity throws
        // ClassCastException here.
        this.settingsActivity = (ControllCenterSettingActivity_CCI) activity;
        this.dragCallback = dragCallback;
        this.items = items;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes from the caller's own list, since the constructor keeps that list rather than a
        // copy.
        items.remove(position);
        notifyItemRemoved(position);
    }

    // creates the view holder for the given view type
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if(viewType==0)
        {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_cci, parent, false));
        }
        else
        {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_main_cci, parent, false));
        }
    }

    // returns the view type of the given position
    @Override
    public int getItemViewType(int position) {
        if(items.get(position)==null)
            return 0;//header
        return 1;//item
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A move is applied only when the target index is at most countEnabled(); with
        // countEnabled() returning 4, a drag to index 4 swaps while a drag to 5 is ignored. Each
        // applied call also saves, and true is returned even when nothing moved.
        if(toPosition<=settingsActivity.countEnabled())
        {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);

            settingsActivity.saveAndRefresh();
        }
        return true;
    }

    // binds the item at the given position to the holder
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemViewHolder) {
            ControlItem item = items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.titleView.setText(item.getTitle());
            itemViewHolder.iconView.setImageDrawable(item.getIcon());
            // Rows past the countEnabled() index get no handle, which matches the limit in
            // onItemMove, so they cannot be dragged.
            if(position>settingsActivity.countEnabled()) {
                itemViewHolder.handleView.setVisibility(View.GONE);
            }
            else {
                itemViewHolder.handleView.setVisibility(View.VISIBLE);
                // The drag starts on ACTION_DOWN without a long press, and returning false leaves
                // the touch unconsumed.
                itemViewHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            dragCallback.onStartDrag(holder);
                        }
                        return false;
                    }
                });
            }

            itemViewHolder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's current position: a drag moves rows without binding them again.
                    settingsActivity.onItemClick(holder.getAdapterPosition());
                }
            });
            // Enabled items show the remove icon and the others the add icon; the activity's
            // onItemClick decides what a click does.
            if(item.isEnabled())
                itemViewHolder.addIcon.setImageResource(R.drawable.ic_remove_item_c);
            else
                itemViewHolder.addIcon.setImageResource(R.drawable.ic_add_item_c);
        }
    }

    // returns the number of items
    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final ImageView addIcon;
        public final ImageView handleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView =  itemView.findViewById(R.id.item_tv_name);
            iconView = itemView.findViewById(R.id.item_iv_icon);
            addIcon =  itemView.findViewById(R.id.item_add_icon);
            handleView = itemView.findViewById(R.id.handleView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }




}
