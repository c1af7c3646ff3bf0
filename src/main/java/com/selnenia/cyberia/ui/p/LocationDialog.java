/*
 * Shows a reseller in MessageDialog's layout, with the name as the title, the address as the
 * message and the phone in the extra line, and sends taps on the phone and on both buttons to one
 * LocationListener.
 */
package com.selnenia.cyberia.ui.p;

import android.content.Context;
import android.view.View;

/**
 * A reseller's name, address and phone; tapping the phone calls it.
 */
public class LocationDialog extends MessageDialog {

    public interface LocationListener {
        void onExtraPhone(LocationDialog dialog, View view);

        void onPositive(LocationDialog dialog, View view);

        void onNegative(LocationDialog dialog, View view);
    }

    public LocationDialog(Context context, String name, String address, String phone, String positiveText, String negativeText) {
        super(context, name, address, positiveText, negativeText);
        extra.setText(phone);
        // Only this subclass shows the extra line; MessageDialog leaves it as the layout sets it.
        extra.setVisibility(View.VISIBLE);
    }

    public void setListener(LocationListener listener) {
        extra.setOnClickListener(v -> listener.onExtraPhone(this, v));
        first.setOnClickListener(v -> listener.onPositive(this, v));
        second.setOnClickListener(v -> listener.onNegative(this, v));
    }
}
