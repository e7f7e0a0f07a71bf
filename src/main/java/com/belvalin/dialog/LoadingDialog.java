/*
 * Shows an indeterminate progress spinner in a title-less dialog; it extends Dialog rather than
 * BaseDialog, so BaseDialog.hasDialogShowing never counts it.
 */
package com.belvalin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog, shown while a screen waits for its data.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
