/*
 * Assigns AddAccountActivity's view fields from the given root view, with one lookup by resource
 * id for each field.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class AddAccountActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup throws if the id is not found or the view is not of the requested class, and the
     * quoted field name goes into the message. The target fields cannot be private in
     * AddAccountActivity, because this class assigns them directly.
     */
    public AddAccountActivity_ViewBinding(AddAccountActivity target, View source) {
        target.spinnerIcon = Utils.findRequiredViewAsType(source, R.id.add_account_icon, "field 'spinnerIcon'", Spinner.class);
        target.accountName = Utils.findRequiredViewAsType(source, R.id.add_account_name, "field 'accountName'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.add_account_password, "field 'password'", EditText.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.add_account_username, "field 'username'", EditText.class);
        target.addAccount = Utils.findRequiredViewAsType(source, R.id.add_account_btn, "field 'addAccount'", Button.class);
        target.forgetPassword = Utils.findRequiredViewAsType(source, R.id.forgotPassword, "field 'forgetPassword'", TextView.class);
    }

    @Override
    public void unbind() {
        // Bound views stay with the activity; nothing to release here.
    }
}
