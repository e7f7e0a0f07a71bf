/*
 * Lighter base activity without the action bar, presenter or receivers. onCreate applies the
 * stored locale and locks portrait before the platform create, then sets the subclass layout.
 * initAfterContentView then sets a translucent window, calls the initViews hook, runs startup and
 * analytics setup and registers with the activity tracker. Back press and destroy both unregister
 * from the tracker, and onStart and onStop open and close the analytics session.
 */
package com.belvalin.mvp.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.belvalin.language.LanguageManager;
import com.belvalin.launch.tasks.StartupTasks;
import com.belvalin.res.R;
import com.belvalin.utils.ActivityTracker;
import com.belvalin.utils.FlurryManager;
import com.belvalin.utils.LocaleUtils;

public abstract class BaseActivity extends BaseAppCompatActivity {
    protected final void applyLocale() {
        LanguageManager.getInstance().applyLocale(this, LanguageManager.getInstance().getLanguageId(this));
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLocale();
    }

    protected void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Unlike BaseActionBarActivity, locale and orientation are set before super.onCreate.
        applyLocale();
        lockPortrait();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initAfterContentView();
    }

    protected void initAfterContentView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Runs after setContentView, so overrides can look up views from the layout.
        initViews();
        StartupTasks.run();
        FlurryManager.getInstance().init(getApplicationContext());
        ActivityTracker.register(this);
    }

    protected void initViews() {

    }

    protected abstract int getLayoutId();

    @Override
    public void onBackPressed() {
        ActivityTracker.unregister(this);
        finish();
        // No enter animation; the closing screen slides out to the right.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
