/*
 * Binds RefillPostPaidActivity's four annotated view fields from the root view that
 * ButterKnife.bind passes in from the activity's window.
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

public class RefillPostPaidActivity_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    /**
     * Each lookup fails at once if the id is missing from the layout or the view has another type.
     */
    public RefillPostPaidActivity_ViewBinding(RefillPostPaidActivity target, View source) {
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.spinnerQuantity = Utils.findRequiredViewAsType(source, R.id.spinnerQuantity, "field 'spinnerQuantity'", MaterialBetterSpinner.class);
    }
}
