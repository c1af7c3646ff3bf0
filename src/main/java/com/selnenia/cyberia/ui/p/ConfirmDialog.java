/*
 * Two-button confirmation dialog built on MessageDialog: the first button gets the cancel text and
 * the second the confirm text, and setListener sends their clicks to one ConfirmListener.
 */
package com.selnenia.cyberia.ui.p;

import android.content.Context;
import android.view.View;

/**
 * Asks to confirm a choice. The first button carries the cancel text, the second the confirm
 * text.
 */
public class ConfirmDialog extends MessageDialog {

    /**
     * Screens listen either with onCancelClick/onConfirmClick or with onPositive/onNegative, where
     * onPositive is the cancel button and onNegative the confirm button.
     */
    public interface ConfirmListener {
        default void onPositive(ConfirmDialog dialog, View view) {
        }

        default void onNegative(ConfirmDialog dialog, View view) {
        }

        /**
         * The default routing keeps both listener styles working: cancel falls through to
         * onPositive and confirm to onNegative, so a listener that overrides only those still
         * hears both clicks.
         */
        default void onCancelClick(ConfirmDialog dialog, View view) {
            onPositive(dialog, view);
        }

        default void onConfirmClick(ConfirmDialog dialog, View view) {
            onNegative(dialog, view);
        }
    }

    public ConfirmDialog(Context context, String title, String message, String cancelText, String confirmText) {
        super(context, title, message, cancelText, confirmText);
    }

    /**
     * Replaces both buttons' click handlers, and passes this dialog to every callback so the
     * listener can act on it.
     */
    public void setListener(ConfirmListener listener) {
        first.setOnClickListener(v -> listener.onCancelClick(this, v));
        second.setOnClickListener(v -> listener.onConfirmClick(this, v));
    }

    public void setConfirmListener(ConfirmListener listener) {
        setListener(listener);
    }
}
