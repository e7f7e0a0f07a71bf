package com.belvalin.push.common;

import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseArray;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.dialog.PushPopupDialog;

/**
 * Tracks push popup dialogs in a static SparseArray keyed by notification id, and cancels system
 * notifications through a lazily fetched NotificationManager. putDialog registers a dialog, and
 * cancelNotification removes both the notification and the dialog for one id. dismissAllDialogs
 * empties the whole array, and hasShowingDialog reports whether any stored dialog is visible. All
 * state is static with no locking.
 */
public class PushNotificationManager {

    private static NotificationManager notificationManager;
    private static final SparseArray<PushPopupDialog> dialogs = new SparseArray<>();

    public static void dismissAllDialogs() {
        // Only the showing dialogs are dismissed, but every entry is cleared, hidden ones too.
        if (dialogs.size() > 0) {
            for (int i = 0; i < dialogs.size(); i++) {
                PushPopupDialog dialog = dialogs.get(dialogs.keyAt(i));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Clearing after the loop keeps the keyAt indexes stable while iterating.
            dialogs.clear();
        }
    }

    /**
     * Id 0 is ignored. Any other id cancels the notification and drops its dialog together.
     */
    public static void cancelNotification(int notifyId) {
        if (getNotificationManager() != null && notifyId != 0) {
            getNotificationManager().cancel(notifyId);
        }
        if (dialogs.size() > 0 && notifyId != 0) {
            PushPopupDialog dialog = dialogs.get(notifyId);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialogs.remove(notifyId);
        }
    }

    public static void putDialog(int notifyId, PushPopupDialog dialog) {
        // A dialog already stored under this id is replaced without being dismissed.
        dialogs.put(notifyId, dialog);
    }

    public static boolean hasShowingDialog() {
        boolean hasShowing = false;
        // Stops at the first showing dialog. An empty array gives false.
        for (int i = 0; i < dialogs.size(); i++) {
            PushPopupDialog dialog = dialogs.get(dialogs.keyAt(i));
            if (dialog != null && dialog.isShowing()) {
                hasShowing = true;
                break;
            }
        }
        return hasShowing;
    }

    private static NotificationManager getNotificationManager() {
        try {
            // The manager is fetched once from the app instance and cached. A failure is printed
            // and leaves null, and cancelNotification then skips the cancel but still drops the
            // dialog.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) BelvaLinApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationManager;
    }
}
