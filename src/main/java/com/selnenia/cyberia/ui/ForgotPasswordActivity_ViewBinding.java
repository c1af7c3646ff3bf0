/*
 * Finds four views by id in source and assigns them to the matching fields of
 * ForgotPasswordActivity. findRequiredViewAsType throws if a view is missing or has the wrong
 * type, and names the quoted field in its message. unbind does nothing, so the references stay in
 * place.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
    public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
        target.accountTypeSpinner = Utils.findRequiredViewAsType(source, R.id.account_type_spinner, "field 'accountTypeSpinner'", Spinner.class);
        target.mobileNumber = Utils.findRequiredViewAsType(source, R.id.mobile_number, "field 'mobileNumber'", EditText.class);
        target.identifier = Utils.findRequiredViewAsType(source, R.id.forgot_password_field_2, "field 'identifier'", EditText.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
