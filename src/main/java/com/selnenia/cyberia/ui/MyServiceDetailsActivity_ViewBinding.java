/*
 * Assigns MyServiceDetailsActivity's package-private view fields by looking up each id in the
 * given root view. Utils.findRequiredViewAsType throws if an id is missing or has the wrong view
 * type, so the layout must contain all seven views. unbind leaves every field assigned.
 */
package com.selnenia.cyberia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenia.cyberia.R;

public class MyServiceDetailsActivity_ViewBinding implements Unbinder {

    public MyServiceDetailsActivity_ViewBinding(MyServiceDetailsActivity target, View view) {
        target.service_title = Utils.findRequiredViewAsType(view, R.id.service_title, "field 'service_title'", TextView.class);
        // The layout id is spelled service_expiryDate, while the field is service_expiry_date.
        target.service_expiry_date = Utils.findRequiredViewAsType(view, R.id.service_expiryDate, "field 'service_expiry_date'", TextView.class);
        target.service_on_off = Utils.findRequiredViewAsType(view, R.id.service_on_off, "field 'service_on_off'", TextView.class);
        target.service_description = Utils.findRequiredViewAsType(view, R.id.service_description, "field 'service_description'", TextView.class);
        target.btn_subscribe = Utils.findRequiredViewAsType(view, R.id.btn_subscribe, "field 'btn_subscribe'", Button.class);
        target.switch_parental_control = Utils.findRequiredViewAsType(view, R.id.switch_parental_control, "field 'switch_parental_control'", Switch.class);
        target.layout_parental = Utils.findRequiredViewAsType(view, R.id.layout_parental, "field 'layout_parental'", LinearLayout.class);
    }

    /**
     * Nothing is cleared, so the fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
