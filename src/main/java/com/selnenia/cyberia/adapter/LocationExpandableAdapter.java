/*
 * Adapter for an ExpandableListView built from a LocationWrapper. Each group is a
 * LocationMohafazat, and its children are that group's LocationCaza entries. Every lookup walks
 * the wrapper's lists by position, so group and child positions index getListOfMohafazat() and
 * getListOfCazas() directly. Both view methods inflate a fresh row on every call instead of
 * reusing convertView, and the group row swaps its arrow image to match the expansion state.
 */
package com.selnenia.cyberia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.LocationCaza;
import com.selnenia.cyberia.data.model.LocationMohafazat;
import com.selnenia.cyberia.data.model.LocationWrapper;

public class LocationExpandableAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private LocationWrapper locations;
    public LocationExpandableAdapter(Activity activity, LocationWrapper locations) {
        this.locations = locations;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return locations.getListOfMohafazat().get(groupPosition).getListOfCazas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which matches hasStableIds returning false: an id does not
        // follow an item if the lists change.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // The caza is looked up afresh from the wrapper on each call, so the row reflects the list
        // as it is now.
        LocationCaza caza = locations.getListOfMohafazat().get(groupPosition).getListOfCazas().get(childPosition);

        // here view is defined for android Child
        View view = inflater.inflate(R.layout.row_caza, parent, false);

        // text for Child
        ((TextView)view.findViewById(R.id.title)).setText(caza.getCazaName());
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return locations.getListOfMohafazat().get(groupPosition).getListOfCazas().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return locations.getListOfMohafazat().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return locations.getListOfMohafazat().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        LocationMohafazat mohafazat = locations.getListOfMohafazat().get(groupPosition);

        // here view is defined for android Element
        View view = inflater.inflate(R.layout.row_mouhafazat, parent, false);

        // text for Element
        ((TextView)view.findViewById(R.id.title)).setText(mohafazat.getMouhafazatName());
        // The arrow points up while the group is expanded and down while it is collapsed. Both
        // branches set the image, so the row never relies on the layout's default.
        if(isExpanded)
            ((ImageView)view.findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_up);
        else
            ((ImageView)view.findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_down);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every caza row is selectable, so child clicks are reported for all children.
        return true;
    }
}
