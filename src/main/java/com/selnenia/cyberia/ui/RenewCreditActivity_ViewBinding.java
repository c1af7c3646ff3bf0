/*
 * Fills the list, next button and quantity spinner fields of RenewCreditActivity by looking up
 * their ids in the given view, and findRequiredViewAsType fails with the named field when a view
 * is missing or of the wrong type. unbind does nothing, so the fields keep their references after
 * unbinding.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class RenewCreditActivity_ViewBinding implements Unbinder {
    public RenewCreditActivity_ViewBinding(RenewCreditActivity renewCreditActivity, View view) {
        renewCreditActivity.listView = Utils.findRequiredViewAsType(view, R.id.list, "field 'listView'", ListView.class);
        renewCreditActivity.btn_next = Utils.findRequiredViewAsType(view, R.id.btn_next, "field 'btn_next'", Button.class);
        renewCreditActivity.spinnerQuantity = Utils.findRequiredViewAsType(view, R.id.spinnerQuantity, "field 'spinnerQuantity'", MaterialBetterSpinner.class);
    }

    @Override
    public void unbind() {
    }
}
