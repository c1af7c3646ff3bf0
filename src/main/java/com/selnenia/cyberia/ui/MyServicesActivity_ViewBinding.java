/*
 * Sets MyServicesActivity.recyclerView from the recycler_view_list id in the given root view, and
 * throws if that view is absent or not a RecyclerView. unbind does nothing.
 */
package com.selnenia.cyberia.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class MyServicesActivity_ViewBinding implements Unbinder {

    public MyServicesActivity_ViewBinding(MyServicesActivity target, View view) {
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view_list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }

}
