/*
 * Assigns the list, next button and quantity spinner of a RefillCreditActivity from the view tree
 * under Source, by layout id.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

/**
 * <p>
 * <code>RefillCreditActivity</code> View Binder
 * </p>
 */
public class RefillCreditActivity_ViewBinding implements Unbinder {

    public RefillCreditActivity_ViewBinding(RefillCreditActivity Target, View Source) {
        // The ListView is found under R.id.list; each lookup fails with its quoted description if
        // the id is missing or its view has another type.
        Target.listView = Utils.findRequiredViewAsType(Source, R.id.list, "field 'listView'", ListView.class);

        Target.btn_next = Utils.findRequiredViewAsType(Source, R.id.btn_next, "field 'btn_next'", Button.class);

        Target.spinnerQuantity = Utils.findRequiredViewAsType(Source, R.id.spinnerQuantity, "field 'spinnerQuantity'", MaterialBetterSpinner.class);
    }

    @Override
    public void unbind() {
        // Bound views are left in place.
    }
}
