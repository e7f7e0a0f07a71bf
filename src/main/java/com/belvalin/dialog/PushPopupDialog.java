/*
 * A PopupDialog subclass with no behaviour of its own: title, message, buttons and listeners all
 * come from PopupDialog.
 */
package com.belvalin.dialog;

import android.content.Context;

/**
 * The popup that shows a push message over the app: its title, and OK to open it.
 * PushNotificationManager keeps it under the message's notification id, so that opening the
 * message closes it too.
 */
public class PushPopupDialog extends PopupDialog {

    public PushPopupDialog(Context context) {
        super(context);
    }
}
