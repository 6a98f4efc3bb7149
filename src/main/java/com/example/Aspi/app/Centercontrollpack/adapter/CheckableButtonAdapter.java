/*
 * Presents ParcelItem rows as a single-choice list: each row shows a title and an icon, and a
 * check mark appears only on the row at selectedPosition. Views are cached in a
 * CheckableViewHolder kept as the row's tag, so recycled rows are rebound without new lookups.
 */
package com.example.Aspi.app.Centercontrollpack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brain.controlcenterios.R;
import com.example.Aspi.app.Centercontrollpack.model.ParcelItem;

import java.util.ArrayList;

public class CheckableButtonAdapter extends ArrayAdapter<ParcelItem> {

    public ArrayList<ParcelItem> items;
    public Context context;
    public int layoutRes;

    public CheckableButtonAdapter(Context context, int resource, ArrayList<ParcelItem> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.layoutRes = resource;
    }

    /**
     * Starts at 0, so the first row shows the check until a caller sets another position; a value
     * outside the list, such as -1, hides the mark on every row.
     */
    public int selectedPosition;
    /**
     * Only stores the index and does not redraw; visible rows update only after the caller
     * refreshes the list, for example with notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckableViewHolder holder;
        if(convertView==null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutRes, null);
            holder = new CheckableViewHolder();
            holder.titleView = convertView.findViewById(R.id.custom_button_layout_text);
            holder.iconView = convertView.findViewById(R.id.custom_button_layout_img);
            holder.doneView = convertView.findViewById(R.id.custom_button_layout_iv_done);

            convertView.setTag(holder);
        }
        else
        {
            holder = (CheckableViewHolder) convertView.getTag();
        }
        ParcelItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.iconView.setImageDrawable(item.getIcon());

        // Visibility is set in both branches because a recycled row may still show the mark from
        // the position it held before.
        if(position==selectedPosition)
            holder.doneView.setVisibility(View.VISIBLE);
        else
            holder.doneView.setVisibility(View.GONE);
        return convertView;
    }

    public static class CheckableViewHolder {
        ImageView doneView;
        ImageView iconView;
        TextView titleView;
    }

}
