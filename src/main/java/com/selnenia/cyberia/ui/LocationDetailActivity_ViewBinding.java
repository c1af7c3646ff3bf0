/*
 * Binds LocationDetailActivity.recyclerView to the R.id.recycler_view_list view through
 * Utils.findRequiredViewAsType, which requires that view to exist; unbind does nothing.
 */
package com.selnenia.cyberia.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class LocationDetailActivity_ViewBinding implements Unbinder {
  public LocationDetailActivity_ViewBinding(LocationDetailActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {}
}
