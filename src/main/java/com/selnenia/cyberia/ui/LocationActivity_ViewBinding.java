/*
 * Finds the expandable list and the nearest button by id in source and assigns them to the
 * target's fields. A missing view or wrong type makes findRequiredViewAsType throw; unbind does
 * nothing.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class LocationActivity_ViewBinding implements Unbinder {
    public LocationActivity_ViewBinding(LocationActivity target, View source) {
        target.locationList = Utils.findRequiredViewAsType(source, R.id.locationList, "field 'locationList'", ExpandableListView.class);
        target.btn_nearest = Utils.findRequiredViewAsType(source, R.id.btn_nearest, "field 'btn_nearest'", Button.class);
    }

    @Override
    public void unbind() {}
}
