/*
 * Finds the email and password inputs and the restore button in a view tree and assigns them to
 * the activity.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class ProfileRestoreActivity_ViewBinding implements Unbinder {
  /**
   * Each lookup fails, naming the field, if the id is absent or the view has another type.
   */
  public ProfileRestoreActivity_ViewBinding(ProfileRestoreActivity target, View source) {
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.restore = Utils.findRequiredViewAsType(source, R.id.restore, "field 'restore'", Button.class);
  }

  /**
   * Empty, so unbinding leaves the fields set.
   */
  @Override
  public void unbind() {}
}
