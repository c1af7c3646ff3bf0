/*
 * When ButterKnife.bind is called on ProfileBackupActivity, this class assigns its email, password
 * and confirm-password fields and its backup button from the layout. Each view must exist with the
 * matching type, and the quoted field names label the error if one does not.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class ProfileBackupActivity_ViewBinding implements Unbinder {
  public ProfileBackupActivity_ViewBinding(ProfileBackupActivity target, View source) {
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirm_password, "field 'confirmPassword'", EditText.class);
    target.backUp = Utils.findRequiredViewAsType(source, R.id.backup, "field 'backUp'", Button.class);
  }

  @Override
  public void unbind() {}
}
