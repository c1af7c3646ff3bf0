package com.selnenia.cyberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.selnenia.cyberia.R;

import java.util.ArrayList;

/**
 * Each item is a drawable resource id. The same row is used for the closed spinner and the
 * drop-down.
 */
public class IconSpinnerAdapter extends ArrayAdapter<Integer> {

    public IconSpinnerAdapter(Context context, ArrayList<Integer> iconList) {
        // Resource 0 is passed because buildView always inflates row_spinner itself.
        super(context, 0, iconList);
    }
    public View buildView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Integer imageID = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        IconViewHolder viewHolder; // view lookup cache stored in tag

        // A new row gets a holder stored in its tag, and recycled rows reuse it.
        if (convertView == null) {
            convertView  = LayoutInflater.from(getContext()).inflate(R.layout.row_spinner, null);

            viewHolder = new IconViewHolder();
            viewHolder.iconView = convertView.findViewById(R.id.spinner_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IconViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object
        viewHolder.iconView.setImageResource(imageID);
        // Return the completed view to render on screen
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    static class IconViewHolder {
        protected ImageView iconView;
    }
}
