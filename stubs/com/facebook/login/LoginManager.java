// Stand-in for LoginManager of the Facebook SDK, which no registry serves: the sign-in screen is a
// dialog on the activity that asks nothing of an outside service. "Continue" ends the sign-in as the
// local user of this device (an id and a fresh token made here), told to the callback last
// registered; back or "Cancel" ends it as cancelled. Sign-out has no Facebook session to end.
package com.facebook.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The callbackManager is ignored, so the result goes straight to this callback and never
        // through onActivityResult.
        this.callback = callback;
    }

    /**
     * The permissions are ignored, and the callback is read now, so one registered while the
     * dialog is open is not told.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> callback = this.callback;
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String userId = "fb" + Math.abs(String.valueOf(device).hashCode());
        new AlertDialog.Builder(activity)
                .setTitle("Facebook")
                .setMessage("Continue as the local user " + userId + "?")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), userId)));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
    }

    /**
     * This does nothing, while the SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }
}
