/*
 * Binds the list layout's RecyclerView to MyMessagesActivity.recyclerView in the constructor;
 * ButterKnife throws if the id is missing, and unbind does nothing.
 */
package com.selnenia.cyberia.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class MyMessagesActivity_ViewBinding implements Unbinder {
  public MyMessagesActivity_ViewBinding(MyMessagesActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
