/*
 * Tracks how many of the app's dialogs are between onStart and onStop in one static counter shared
 * by every subclass; hasDialogShowing is true while that count is above zero.
 */
package com.belvalin.dialog.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs. It counts the ones on screen, so that a prompt can wait while another
 * dialog of the app shows.
 */
public class BaseDialog extends Dialog {
    private static int showingCount = 0;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static boolean hasDialogShowing() {
        return showingCount > 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        showingCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // E.g. two dialogs shown give 2; after one stops the count is 1 and hasDialogShowing stays
        // true.
        showingCount--;
    }
}
