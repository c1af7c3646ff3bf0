/*
 * One-button dialog on MessageDialog that reports a result and sends the button's click to an
 * InformListener.
 */
package com.selnenia.cyberia.ui.p;

import android.content.Context;
import android.view.View;

/**
 * Tells the outcome of an operation, with one button.
 */
public class InformDialog extends MessageDialog {

    public interface InformListener {
        void onOk(InformDialog dialog, View view);
    }

    public InformDialog(Context context, String title, String message, String buttonText) {
        // A null second text makes MessageDialog hide the second button.
        super(context, title, message, buttonText, null);
    }

    public void setListener(InformListener listener) {
        first.setOnClickListener(v -> listener.onOk(this, v));
    }

    public void setDoneListener(InformListener listener) {
        setListener(listener);
    }
}
