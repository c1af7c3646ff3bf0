package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.selnenia.cyberia.R;

public class ProfileRestoreActivity_ViewBinding implements Unbinder {
  public ProfileRestoreActivity_ViewBinding(ProfileRestoreActivity target, View source) {
    target.email = a_2.b(source, R.id.email, "field 'email'", EditText.class);
    target.password = a_2.b(source, R.id.password, "field 'password'", EditText.class);
    target.restore = a_2.b(source, R.id.restore, "field 'restore'", Button.class);
  }
}
