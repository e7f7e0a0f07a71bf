/*
 * Static helpers for dialogs; dismiss accepts any DialogInterface and tolerates a missing dialog.
 */
package com.belvalin.dialog;

import android.content.DialogInterface;

/**
 * Dialog helpers.
 */
public class DialogUtils {

    /**
     * Dismisses the dialog; a null dialog is skipped.
     */
    public static void dismiss(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
