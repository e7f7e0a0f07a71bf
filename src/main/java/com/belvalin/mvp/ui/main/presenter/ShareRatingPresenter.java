/*
 * Decides when to prompt for an app rating and for sharing, using two persisted counters kept in
 * separate SharedPreferences files, and shows the rating dialog. The counters grow through
 * addRatingCount and addShareCount, a stored -1 turns a prompt off for good, and the reset methods
 * set them back to 0. isNeedRating and isNeedShare read the counters and answer true at a first
 * trigger value and every 20 counts after it, and false in test builds. attach must run before the
 * instance methods, since most of them read the context it stores.
 */
package com.belvalin.mvp.ui.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.dialog.rating.RatingDialog;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.feedback.FeedbackActivity;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.utils.PrefUtils;
import com.simple.mvp.MvpView;

public class ShareRatingPresenter  extends BasePresenter<MvpView> {
    /**
     * Rating and share counters live in separate preference files, so resetting or turning off one
     * never touches the other.
     */
    public static final String RATING_PREF_FILE = "rating_start_file";
    public static final String SHARE_PREF_FILE = "share_start_file";

    public static final int RATING_FIRST_NUM = 4;
    public static final int SHARE_FIRST_NUM = 2;
    /**
     * Period between repeated prompts once the first trigger count has passed.
     */
    public static final int SHARE_RATING_DELAY_NUM = 20;

    public static final String RATING_APP_START_COUNT = "rating_count";
    public static final String SHARE_APP_START_COUNT = "share_count";

    /**
     * Set by attach; null until then.
     */
    private Context context;


    /**
     * Example: counts 4, 24 and 44 give true; 0 to 3, 5 to 23 and 25 give false; -1 gives false
     * because the prompt is turned off.
     */
    public boolean isNeedRating() {
        boolean ret = false;
        if (!BelvaLinApp.isTestBuild()) {
            int count = getRatingCount(context);
            // Past the first trigger at 4, the fixed 24 (4 plus 20) rejects every count below the
            // second trigger; from there a count triggers when its distance from 4 is a multiple
            // of 20.
            if (count != -1) {
                if (count == RATING_FIRST_NUM) {
                    ret = true;
                } else if (count < 24) {
                    ret = false;
                } else if ((count - RATING_FIRST_NUM) % SHARE_RATING_DELAY_NUM == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Example: counts 2, 22 and 42 give true; 0, 1, 3 to 21 and 23 give false; -1 gives false.
     */
    public boolean isNeedShare() {
        boolean ret = false;
        if (!BelvaLinApp.isTestBuild()) {
            int count = getShareCount(context);
            // Past the first trigger at 2, the fixed 22 (2 plus 20) rejects every count below the
            // second trigger; from there a count triggers when its distance from 2 is a multiple
            // of 20.
            if (count != -1) {
                if (count == SHARE_FIRST_NUM) {
                    ret = true;
                } else if (count < 22) {
                    ret = false;
                } else if ((count - SHARE_FIRST_NUM) % SHARE_RATING_DELAY_NUM == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }

        return ret;
    }


    /**
     * Static, so it can be read with any context; gives 0 when nothing has been stored yet and -1
     * once the prompt has been turned off.
     */
    public static int getRatingCount(Context context) {
        SharedPreferences preferences = PrefUtils.getPreferences(context, ShareRatingPresenter.RATING_PREF_FILE);
        return preferences.getInt(ShareRatingPresenter.RATING_APP_START_COUNT, 0);
    }

    public static int getShareCount(Context context) {
        SharedPreferences preferences = PrefUtils.getPreferences(context, ShareRatingPresenter.SHARE_PREF_FILE);
        return preferences.getInt(ShareRatingPresenter.SHARE_APP_START_COUNT, 0);
    }

    /**
     * Reads, increments and writes back; a -1 counter is left as it is, so a turned-off prompt is
     * never brought back.
     */
    public void addRatingCount() {
        int count = getRatingCount(context);
        if (count != -1) {
            count++;
            SharedPreferences.Editor editor = PrefUtils.getPreferences(context, ShareRatingPresenter.RATING_PREF_FILE).edit();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.putInt(ShareRatingPresenter.RATING_APP_START_COUNT, count).apply();
        }
    }

    public void addShareCount() {
        int count = getShareCount(context);
        if (count != -1) {
            count++;
            SharedPreferences.Editor editor = PrefUtils.getPreferences(context, ShareRatingPresenter.SHARE_PREF_FILE).edit();
            editor.putInt(ShareRatingPresenter.SHARE_APP_START_COUNT, count).apply();
        }
    }

    @Override
    public void attach(Context context, MvpView view) {
        super.attach(context, view);
        this.context = context;
    }

    /**
     * Stores -1, which isNeedRating, addRatingCount and isNeverShowRatingDialog all treat as
     * turned off.
     */
    public void neverRatingDialogShow() {
        SharedPreferences.Editor editor = PrefUtils.getPreferences(context, ShareRatingPresenter.RATING_PREF_FILE).edit();
        editor.putInt(ShareRatingPresenter.RATING_APP_START_COUNT, -1).apply();
    }

    public void neverShareDialogShow() {
        SharedPreferences.Editor editor = PrefUtils.getPreferences(context, ShareRatingPresenter.SHARE_PREF_FILE).edit();
        editor.putInt(ShareRatingPresenter.SHARE_APP_START_COUNT, -1).apply();
    }

    public boolean isNeverShowRatingDialog() {
        // Reads through the base presenter's context rather than the field.
        return getRatingCount(getContext()) == -1;
    }

    /**
     * Setting 0 also brings back a prompt that was turned off with -1.
     */
    public void resetRatingCount() {
        SharedPreferences.Editor editor = PrefUtils.getPreferences(context, RATING_PREF_FILE).edit();
        editor.putInt(RATING_APP_START_COUNT, 0).apply();
    }

    public void resetShareCount() {
        SharedPreferences.Editor editor = PrefUtils.getPreferences(context, SHARE_PREF_FILE).edit();
        editor.putInt(SHARE_APP_START_COUNT, 0).apply();
    }

    /**
     * Only the reason values 2 and 5 can show the dialog; any other value does nothing.
     * isNeedRating is not consulted and the counter is not changed here.
     */
    public void showRatingDialog(int reason) {
        if (reason == 2 || reason == 5) {
            // Skipped when the rating prompt is turned off or another BaseDialog is already on
            // screen.
            if (!isNeverShowRatingDialog() && !BaseDialog.hasDialogShowing()) {
                RatingDialog dialog = new RatingDialog(getContext());
                dialog.setOnFeedbackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The feedback button opens FeedbackActivity from the presenter's context.
                        Intent intent = new Intent(getContext(), FeedbackActivity.class);
                        getContext().startActivity(intent);
                    }
                });
                dialog.show();
                // Logged only when the dialog was actually shown.
                AnalyticsEvents.logEventName("prom_show_rating");
            }
        }
    }
}
