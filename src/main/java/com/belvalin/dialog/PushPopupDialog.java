package com.belvalin.dialog;

import android.content.Context;

import com.belvalin.dialog.base.BaseDialog;

/**
 * The popup that shows a push message over the app; PushNotificationManager keeps it under the
 * message's notification id, so that opening the notification closes it too.
 */
public class PushPopupDialog extends BaseDialog {

    public PushPopupDialog(Context context) {
        super(context);
    }
}
