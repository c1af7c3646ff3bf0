package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.selnenia.cyberia.R;

public class ProfileBackupActivity_ViewBinding implements Unbinder {
  public ProfileBackupActivity_ViewBinding(ProfileBackupActivity target, View source) {
    target.email = a_2.b(source, R.id.email, "field 'email'", EditText.class);
    target.password = a_2.b(source, R.id.password, "field 'password'", EditText.class);
    target.confirmPassword = a_2.b(source, R.id.confirm_password, "field 'confirmPassword'", EditText.class);
    target.backUp = a_2.b(source, R.id.backup, "field 'backUp'", Button.class);
  }
}
