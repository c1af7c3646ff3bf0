/*
 * ButterKnife binding for RenewPostPaidActivity: the constructor looks up four views in the given
 * root and writes them into the activity's fields.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

/**
 * Assigns the four views RenewPostPaidActivity uses from activity_credit, the layout it shares
 * with RenewCreditActivity.
 */
public class RenewPostPaidActivity_ViewBinding implements Unbinder {
    public RenewPostPaidActivity_ViewBinding(RenewPostPaidActivity target, View source) {
        // findRequiredViewAsType throws IllegalStateException naming the field if the view is
        // missing or has another type.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.spinnerQuantity = Utils.findRequiredViewAsType(source, R.id.spinnerQuantity, "field 'spinnerQuantity'", MaterialBetterSpinner.class);
    }

    @Override
    public void unbind() {
    }
}
