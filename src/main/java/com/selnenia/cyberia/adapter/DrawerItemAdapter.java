package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.DrawerItem;

import java.util.ArrayList;

public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {

    public DrawerItemAdapter(Context context, ArrayList<DrawerItem> items) {
        // getView inflates row_drawer itself. The layout given here is only kept by the base
        // ArrayAdapter.
        super(context, R.layout.row_drawer, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        DrawerItem drawerItem = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        DrawerItemViewHolder viewHolder; // view lookup cache stored in tag

        // The holder is created once per inflated row and stored in the tag so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView  = LayoutInflater.from(getContext()).inflate(R.layout.row_drawer, null);

            viewHolder = new DrawerItemViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.drawer_title);
            viewHolder.imageView = convertView.findViewById(R.id.drawer_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DrawerItemViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.titleView.setText(drawerItem.getTitle());
        // getImageID must return a drawable resource id.
        viewHolder.imageView.setImageResource(drawerItem.getImageID());

        // Return the completed view to render on screen
        return convertView;
    }

    static class DrawerItemViewHolder {
        protected TextView titleView;
        protected ImageView imageView;
    }
}
