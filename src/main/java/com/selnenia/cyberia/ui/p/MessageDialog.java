/*
 * Base dialog that builds the shared layout once, in its constructor, and exposes the extra line
 * and both buttons as package fields that subclasses fill in and wire to their listeners.
 */
package com.selnenia.cyberia.ui.p;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selnenia.cyberia.R;

/**
 * The dialogs' shared layout: a title, a message, an optional extra line and one or two buttons.
 * Without a second text the second button is hidden.
 */
class MessageDialog extends Dialog {
    final TextView extra;
    final Button first;
    final Button second;

    MessageDialog(Context context, String title, String message, String firstText, String secondText) {
        super(context);
        // This must come before setContentView, because Android refuses window features that are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        extra = findViewById(R.id.dialog_extra);
        first = findViewById(R.id.dialog_first);
        second = findViewById(R.id.dialog_second);
        first.setText(firstText);
        second.setText(secondText);
        // A null second text hides the button, which InformDialog relies on; GONE also frees the
        // space the button would take.
        second.setVisibility(secondText == null ? View.GONE : View.VISIBLE);
    }
}
