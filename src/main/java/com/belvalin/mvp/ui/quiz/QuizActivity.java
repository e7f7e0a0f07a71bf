/*
 * Hosts the web-based quiz in a title-less, screen-on activity whose only content is a
 * QuizFragment sharing the activity's socialPresenter. When the activity was opened from a push,
 * it logs the open, cancels the notification and drops the push from the registry. The back key is
 * routed into the page's own navigation rather than closing the activity. Login results,
 * successful or cancelled, release the page's pending login callback, and finishing reopens
 * MainActivity when the app is in the foreground.
 */
package com.belvalin.mvp.ui.quiz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.belvalin.facebook.User;
import com.belvalin.mvp.ui.BaseLoginActivity;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.push.common.PushNotificationManager;
import com.belvalin.push.common.PushStatistics;
import com.belvalin.push.common.registry.PushRegistry;
import com.belvalin.res.R;
import com.belvalin.utils.ActivityTracker;
import com.belvalin.utils.statusbar.StatusBarUtils;

public class QuizActivity extends BaseLoginActivity {
    private QuizFragment quizFragment;

    private void handlePushOpen() {
        String pushId = getIntent().getStringExtra("push_id");
        if (!TextUtils.isEmpty(pushId)) {
            PushStatistics.logPushOpened(this, pushId, "activity");

            // A missing notify_id falls back to 0.
            PushNotificationManager.cancelNotification(getIntent().getIntExtra("notify_id", 0));
            PushRegistry.getInstance().remove(pushId);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuizActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quiz_activity;
    }

    @Override
    public void finish() {
        // MainActivity is started only while ActivityTracker reports the app in the foreground,
        // before this activity closes.
        if (ActivityTracker.isForeground()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void initPresenters() {
        quizFragment = QuizFragment.newInstance(socialPresenter);
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, quizFragment)
                .commit();
    }

    @Override
    protected void initData() {
        super.initData();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handlePushOpen();
    }

    @Override
    protected void preInit() {
        super.preInit();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void setStatusBarColor() {
        // Light gray is used only when the configured color cannot be parsed, since QuizConfig
        // already falls back to a valid default. The finally block applies whichever color
        // results.
        int color = Color.LTGRAY;
        try {
            color = Color.parseColor(QuizConfig.getInstance().getStatusBarColor());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StatusBarUtils.setColor(this, color);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity here; QuizFragment.goBackInWeb
        // decides whether to finish.
        if (quizFragment != null) {
            quizFragment.goBackInWeb();
            Log.e("", "### QuizActivity onBackPressed");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK by returning true keeps the default handling from running for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && quizFragment != null) {
            quizFragment.goBackInWeb();
            Log.e("", "### QuizActivity onKeyDown back");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLogin(User user) {
        super.onLogin(user);
        if (quizFragment != null) {
            // Fires any stored login callback, so the page gets an answer on success and on cancel
            // alike.
            quizFragment.releaseLoginCallback();
        }
    }

    @Override
    public void onLoginCancel() {
        super.onLoginCancel();
        if (quizFragment != null) {
            quizFragment.releaseLoginCallback();
        }
    }
}
