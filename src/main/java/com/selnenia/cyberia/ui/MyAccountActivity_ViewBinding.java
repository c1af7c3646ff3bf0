/*
 * Generated binding that looks up the FAB and the list in the given view and assigns them to the
 * activity's package-private fields.
 */
package com.selnenia.cyberia.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyAccountActivity_ViewBinding implements Unbinder {
  public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab_add, "field 'fab'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Does nothing, so the fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
