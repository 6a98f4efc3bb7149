/*
 * Shows a list of ParcelItem rows, each with a title and an icon. Each row inflates the given
 * layout resource, and its two views are cached in a ButtonViewHolder stored as the row's tag, so
 * a recycled row skips the findViewById lookups.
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

public class ButtonListAdapter extends ArrayAdapter<ParcelItem> {

    public ArrayList<ParcelItem> items;
    public Context context;
    public int layoutRes;

    public ButtonListAdapter(Context context, int resource, ArrayList<ParcelItem> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        this.layoutRes = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ButtonViewHolder holder;
        if(convertView==null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params on the root of the layout resource are not
            // applied.
            convertView = inflater.inflate(layoutRes, null);
            holder = new  ButtonViewHolder();
            holder.titleView = convertView.findViewById(R.id.custom_button_layout_text);
            holder.iconView = convertView.findViewById(R.id.custom_button_layout_img);

            convertView.setTag(holder);
        }
        else
        {
            // A recycled row already carries its holder from the branch above, so only the title
            // and icon are rebound below.
            holder = ( ButtonViewHolder) convertView.getTag();
        }
        ParcelItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.iconView.setImageDrawable(item.getIcon());
        return convertView;
    }

    public static class  ButtonViewHolder {
        ImageView iconView;
        TextView titleView;
    }

}
