/*
 * Fills the ten view fields of a ReferAFriendActivity from the view tree under Source, matching
 * each layout id to its field and casting it to the declared type.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;
import com.google.android.material.textfield.TextInputLayout;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

/**
 * <p>
 * <code>ReferAFriendActivity</code> View Binder
 * </p>
 */
public class ReferAFriendActivity_ViewBinding implements Unbinder {

    /**
     * Utils.findRequiredViewAsType fails with the quoted field description when an id is missing
     * or its view has another type. The layout must therefore contain every id used here: the four
     * TextInputLayout and EditText pairs, btn_refer and spinnerAccount.
     */
    public ReferAFriendActivity_ViewBinding(ReferAFriendActivity Target, View Source) {
        Target.inputLayout_firstName = Utils.findRequiredViewAsType(Source, R.id.input_layout_firstName, "field 'inputLayout_firstName'", TextInputLayout.class);
        Target.input_firstName = Utils.findRequiredViewAsType(Source, R.id.input_firstName, "field 'input_firstName'", EditText.class);

        Target.inputLayout_lastName = Utils.findRequiredViewAsType(Source, R.id.input_layout_lastName, "field 'inputLayout_lastName'", TextInputLayout.class);
        Target.input_lastName = Utils.findRequiredViewAsType(Source, R.id.input_lastName, "field 'input_lastName'", EditText.class);

        Target.inputLayout_landLine = Utils.findRequiredViewAsType(Source, R.id.input_layout_landLine, "field 'inputLayout_landLine'", TextInputLayout.class);
        Target.input_landLine = Utils.findRequiredViewAsType(Source, R.id.input_landLine, "field 'input_landLine'", EditText.class);

        Target.inputLayout_mobileNumber = Utils.findRequiredViewAsType(Source, R.id.input_layout_mobileNumber, "field 'inputLayout_mobileNumber'", TextInputLayout.class);
        Target.input_mobileNumber = Utils.findRequiredViewAsType(Source, R.id.input_mobileNumber, "field 'input_mobileNumber'", EditText.class);

        Target.btn_refer = Utils.findRequiredViewAsType(Source, R.id.btn_refer, "field 'btn_refer'", Button.class);

        // The spinner is bound like the others; the activity's onCreate and showAccounts set its
        // adapter and listeners later.
        Target.spinnerAccount = Utils.findRequiredViewAsType(Source, R.id.spinnerAccount, "field 'spinnerAccount'", MaterialBetterSpinner.class);
    }

    @Override
    public void unbind() {
        // Bound views are left in place.
    }
}
