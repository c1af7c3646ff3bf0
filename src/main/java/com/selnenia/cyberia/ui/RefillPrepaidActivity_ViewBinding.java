/*
 * Binds RefillPrepaidActivity's pin field, its input layout and the two buttons from the root view
 * that ButterKnife.bind passes in.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;
import com.google.android.material.textfield.TextInputLayout;

public class RefillPrepaidActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    /**
     * A missing id or a wrong view type fails at bind time, inside onCreate.
     */
    public RefillPrepaidActivity_ViewBinding(RefillPrepaidActivity target, View source) {
        target.layout_pin = Utils.findRequiredViewAsType(source, R.id.input_layout_pin, "field 'layout_pin'", TextInputLayout.class);
        target.pin = Utils.findRequiredViewAsType(source, R.id.input_prepaid_pin, "field 'pin'", EditText.class);
        target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
        target.btn_openCamera = Utils.findRequiredViewAsType(source, R.id.openCamera, "field 'btn_openCamera'", Button.class);
    }
}
