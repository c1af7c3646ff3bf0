/*
 * ButterKnife.bind(this) in NewsActivity uses this class to find recycler_view_list in the content
 * view and assign it to recyclerView.
 */
package com.selnenia.cyberia.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class NewsActivity_ViewBinding implements Unbinder {
  public NewsActivity_ViewBinding(NewsActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {}
}
