/*
 * Gates video playback on sign-in: show(url) calls the subclass's onLoginSuccess at once when
 * SessionManager reports a login, and otherwise shows the prompt. Confirm asks the hosting
 * BaseLoginActivity to start its login, after which PopupDialog dismisses the prompt.
 */
package com.belvalin.dialog.login;

import android.content.Context;
import android.view.View;

import com.belvalin.beans.NewsItem;
import com.belvalin.dialog.PopupDialog;
import com.belvalin.mvp.ui.BaseLoginActivity;
import com.belvalin.res.R;
import com.belvalin.session.SessionManager;
import com.belvalin.utils.Logger;

/**
 * Asks the reader to sign in before a video plays. A signed-in reader goes straight on to
 * onLoginSuccess; otherwise the prompt's confirm button starts the Facebook login of the screen,
 * after which the reader taps play again.
 */
public abstract class LoginPromptDialog extends PopupDialog {
    private final NewsItem newsItem;

    public LoginPromptDialog(final Context context, NewsItem newsItem) {
        super(context);
        this.newsItem = newsItem;
        setTitle(context.getString(R.string.video_login_title));
        setMessage(context.getString(R.string.video_login_message));
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other kind of context the confirm button only closes the prompt.
                if (context instanceof BaseLoginActivity) {
                    ((BaseLoginActivity) context).loginToFacebook();
                }
            }
        });
    }

    protected abstract void onLoginSuccess();

    /**
     * url: the video that is to play.
     */
    public void show(String url) {
        if (SessionManager.getInstance().isLoggedIn()) {
            onLoginSuccess();
        } else {
            // newsItem and url are used only in this log line.
            Logger.debug("", "### login needed to play : " + newsItem.id + ", " + url);
            show();
        }
    }
}
