/*
 * Binds the title, date and text views of the message-details layout to MyMessageDetailsActivity
 * fields in the constructor. ButterKnife throws if an id is missing, and unbind leaves the fields
 * set.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class MyMessageDetailsActivity_ViewBinding implements Unbinder {
  public MyMessageDetailsActivity_ViewBinding(MyMessageDetailsActivity target,
      View source) {
    target.title = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.message_date, "field 'date'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
