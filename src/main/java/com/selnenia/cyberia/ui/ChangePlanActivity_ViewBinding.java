/*
 * Fills ChangePlanActivity's listView and btn_next from the source view by id, failing if either
 * is missing or of another type; unbind releases nothing.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class ChangePlanActivity_ViewBinding implements Unbinder {
  public ChangePlanActivity_ViewBinding(ChangePlanActivity target, View source) {
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
