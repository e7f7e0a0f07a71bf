/*
 * Wraps ShareRatingPresenter, which keeps the counts and decides what is due, and attaches it
 * alongside itself. Each dialog is built on the attached context and leads on to something: the
 * rating dialog's feedback button opens FeedbackActivity, and the share prompt's confirm opens
 * ShareDialog with a plain-text send intent.
 */
package com.belvalin.mvp.ui.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belvalin.alive.CoreService;
import com.belvalin.config.ShareTipsConfig;
import com.belvalin.dialog.PopupDialog;
import com.belvalin.dialog.rating.RatingDialog;
import com.belvalin.dialog.share.ShareDialog;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.feedback.FeedbackActivity;
import com.belvalin.res.R;
import com.simple.mvp.MvpView;

/**
 * The main screen's prompts at app start: counts the start for the rating and share prompts and
 * shows the one that is due, and starts the keep-alive service.
 */
public class MainDialogPresenter extends BasePresenter<MvpView> {
    private ShareRatingPresenter shareRatingPresenter = new ShareRatingPresenter();

    @Override
    public void attach(Context context, MvpView view) {
        super.attach(context, view);
        // The helper shares this presenter's context and view and is detached with it.
        shareRatingPresenter.attach(context, view);
    }

    @Override
    public void detach() {
        super.detach();
        shareRatingPresenter.detach();
    }

    public void increaseAppStartCount() {
        // Both counts rise on every call, even on a start that ends up showing a prompt.
        shareRatingPresenter.addRatingCount();
        shareRatingPresenter.addShareCount();
    }

    /**
     * The rating prompt goes first; the share prompt shows only on a start without one.
     */
    public void showShareOrRatingDialog() {
        // At most one dialog is shown per call.
        if (shareRatingPresenter.isNeedRating()) {
            showRatingDialog();
        } else if (shareRatingPresenter.isNeedShare()) {
            showShareDialog();
        }
    }

    public void startKeepAliveService() {
        // Started with an explicit intent for CoreService on the attached context.
        getContext().startService(new Intent(getContext(), CoreService.class));
    }

    private void showRatingDialog() {
        RatingDialog dialog = new RatingDialog(getContext());
        // Only the feedback button is wired here; the dialog's other buttons are RatingDialog's
        // own.
        dialog.setOnFeedbackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
            }
        });
        dialog.show();
    }

    private void showShareDialog() {
        PopupDialog dialog = new PopupDialog(getContext());
        dialog.setMessage(getString(R.string.share_app_prompt));
        // setConfirmListener returns the dialog, so show is chained onto it.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        }).show();
    }

    /**
     * The configured app share text of the language, else the built-in one, to the app that the
     * user picks in the app's share dialog.
     */
    private void shareApp() {
        String text = ShareTipsConfig.getInstance().getShareAppTips();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // An empty or null configured text falls back to the share_app_tips string.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? getString(R.string.share_app_tips) : text);
        ShareDialog dialog = new ShareDialog(getContext());
        // The intent goes to the app's ShareDialog rather than to the system chooser.
        dialog.setShareIntent(intent);
        dialog.show();
    }
}
