/*
 * Base activity for screens with an action bar, a network presenter and a loading dialog. onCreate
 * runs a fixed sequence: preInit, the platform create, portrait lock, locale, layout, tracker
 * registration, presenter attach, fragment manager, startup and analytics setup, then the
 * initActionBar, initPresenters and initData hooks, then a status check that may redirect to the
 * main screen, and finally a settings load. onResume registers a receiver for "net.change.action"
 * that forwards to the network presenter, and onPause unregisters it. onStart and onStop open and
 * close the analytics session. Destroy unregisters from the tracker and prunes the shared
 * AsyncTask queue.
 */
package com.belvalin.mvp.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.belvalin.AppContext;
import com.belvalin.adapters.vh.recycler.news.video.player.PlaybackManager;
import com.belvalin.adapters.vh.recycler.news.video.player.PlayerManager;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.app.status.AppStatusManager;
import com.belvalin.config.AppSettings;
import com.belvalin.dialog.DialogUtils;
import com.belvalin.dialog.LoadingDialog;
import com.belvalin.model.data.AppComponent;
import com.belvalin.language.LanguageManager;
import com.belvalin.launch.tasks.StartupTasks;
import com.belvalin.mvp.presenter.NetworkPresenter;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.fragments.ShareBarHelper;
import com.belvalin.mvp.view.LoadingView;
import com.belvalin.res.R;
import com.belvalin.utils.ActivityTracker;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.FlurryManager;
import com.belvalin.utils.LocaleUtils;
import com.belvalin.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Locale;

public abstract class BaseActionBarActivity extends BaseAppCompatActivity implements LoadingView {

    /**
     * Read from the application singleton when the activity object is constructed, before any
     * lifecycle call, so it is already usable from preInit onward.
     */
    protected AppComponent appComponent = BelvaLinApp.getInstance().getDataManager();

    /**
     * No-op here; only an override gives it an effect.
     */
    public void setStatus4FullScreen(final ViewGroup parent, boolean fullScreen) {
        // Default impl
    }

    /**
     * Needs fragmentManager, which onCreate assigns after preInit, so this is usable from
     * initActionBar, initPresenters and initData but not from preInit, where the field is still
     * null; commit schedules the transaction rather than running it at once.
     */
    protected void addFragment(int containerId, Fragment fragment) {
        fragmentManager
                .beginTransaction()
                .add(containerId, fragment)
                .commit();
    }

    protected FragmentManager fragmentManager;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected RelativeLayout actionBar;
    protected ImageView backButton;
    protected ImageView rightButton;

    protected abstract int getLayoutId();

    //-------------------------------------------------------------------------------------
    // lifecycle
    //-------------------------------------------------------------------------------------

    /**
     * 在initPresenters之前调用。
     */
    protected void preInit() {
        // Default impl
    }

    protected void initPresenters() {
        // Default impl
    }

    protected void initData() {
        // Default impl
    }

    protected boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(getApplicationContext());
    }

    /**
     * Starts the main screen without finishing this one when the tracker says a return is needed;
     * it behaves the same as returnToMainIfNeeded.
     */
    protected void returnToMainIfLastScreen() {
        if (ActivityTracker.isReturnNeeded()) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context so audio-service lookups resolve through the application
        // context, while every other service comes from the base context as usual.
        ContextWrapper contextWrapper = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                return Context.AUDIO_SERVICE.equals(name) ? getApplicationContext().getSystemService(name) : super.getSystemService(name);
            }
        };

        // The wrapper is then wrapped again with the stored language id, so resources loaded by
        // this activity use that language from the start, before onCreate runs.
        super.attachBaseContext(LocaleUtils.wrapContext(contextWrapper, LanguageManager.getInstance().getLanguageId(this)));
    }

    /**
     * Reads the stored language id and applies it to this activity; called from onCreate and again
     * after each configuration change.
     */
    protected final void applyLocale() {
        LanguageManager.getInstance().applyLocale(this, LanguageManager.getInstance().getLanguageId(this));
    }

    /**
     * Starts the main screen with the "back_to_action" extra and finishes this activity, so it
     * leaves the back stack.
     */
    protected void goToMainActivity() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("back_to_action", 120);
        startActivity(intent);
        finish();
    }

    protected void returnToMainIfNeeded() {
        if (ActivityTracker.isReturnNeeded()) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Each press closes one layer: a visible player is hidden first, then a visible playback view,
     * and only when neither is shown does the activity unregister, finish and slide out. For
     * example, with both showing, the first press only hides the player.
     */
    @Override
    public void onBackPressed() {
        if (PlayerManager.getInstance().isVisible()) {
            PlayerManager.getInstance().hide();
        } else if (PlaybackManager.getInstance().isVisible()) {
            PlaybackManager.getInstance().hide();
        } else {
            ActivityTracker.unregister(this);
            finish();
            exitWithSlideAnimation();
        }
    }

    /**
     * An enter animation of 0 means none; the closing screen slides out to the right.
     */
    protected void exitWithSlideAnimation() {
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLocale();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate, so overrides must not touch the content view,
        // fragmentManager or mNetPresenter, which are all still unset.
        preInit();
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        applyLocale();
        // The layout goes through BaseAppCompatActivity.setContentView, which also sets the status
        // bar color.
        setContentView(getLayoutId());
        ActivityTracker.register(this);

        // Created before initPresenters and before onResume registers the receiver, so
        // netChangeReceiver always finds a presenter.
        mNetPresenter = new NetworkPresenter();
        mNetPresenter.attach(this, this);

        // Assigned ahead of the init hooks so they can call addFragment.
        fragmentManager = getFragmentManager();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StartupTasks.run();
        FlurryManager.getInstance().init(getApplicationContext());
        initActionBar();
        initPresenters();
        initData();
        // Runs after the hooks, so even when it redirects to the main screen the subclass
        // initialization has already happened.
        checkAppStatus();
        AppSettings.getInstance().load();
    }

    protected void initActionBar() {
        // Any of these may be null when the layout lacks the id; only the back button is guarded
        // here, so subclasses must check the others.
        actionBar = findViewByIdAndCast(R.id.action_bar);
        backButton = findViewByIdAndCast(R.id.back_btn);
        rightButton = findViewByIdAndCast(R.id.right_btn);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routed through onBackPressed so subclass overrides and the player-hiding
                    // steps apply to the on-screen button too.
                    BaseActionBarActivity.this.onBackPressed();
                }
            });
        }
    }

    /**
     * The return type is inferred with no check; a wrong type surfaces as a ClassCastException at
     * the caller's assignment, and a missing id gives null.
     */
    public <T extends View> T findViewByIdAndCast(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onDestroy() {
        // Drops pending posts, including the delayed share bar hiding, so none of them runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        ActivityTracker.unregister(this);
        // Static and process-wide: it prunes matching entries from the shared queue whichever
        // activity enqueued them.
        clearAsyncTaskQueue();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered in onResume; unregistering one that is not registered throws
        // IllegalArgumentException, which is caught and printed here.
        try {
            unregisterReceiver(netChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any visible player or playback view is hidden on each pause, not only on back press.
        if (PlayerManager.getInstance().isVisible()) {
            PlayerManager.getInstance().hide();
        }

        if (PlaybackManager.getInstance().isVisible()) {
            PlaybackManager.getInstance().hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the presenter hears network changes only
        // between resume and pause.
        registerReceiver(netChangeReceiver, new IntentFilter("net.change.action"));
        hideShareBarLater();
    }

    protected void hideShareBarLater() {
        // The share bar is hidden 200 ms after resume, on the main looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareBarHelper.hideShowingBar();
            }
        }, 200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session is opened here and closed in onStop.
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Dismissed after super.finish so a showing loading dialog is closed with the activity;
        // DialogUtils receives null when no dialog was ever created.
        DialogUtils.dismiss(loadingDialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    //-------------------------------------------------------------------------------------
    // MVP
    //-------------------------------------------------------------------------------------
    public NetworkPresenter mNetPresenter;
    private LoadingDialog loadingDialog;

    /**
     * Creates one dialog per activity on first use and reuses it; it is not shown again while
     * already showing, nor once finishing has started.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showDialog() {
        showLoadingDialog();
    }

    /**
     * Forwards only broadcasts whose action is "net.change.action" to the network presenter.
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("net.change.action")) {
                mNetPresenter.onNetworkChanged();
            }
        }
    };

    /**
     * An "ignore_status" extra of true resets the app status instead of checking it. Otherwise a
     * status of -1 sends the user to the main screen through goToMainActivity, which finishes this
     * activity; any other value leaves it open.
     */
    private void checkAppStatus() {
        if (getIntent().getBooleanExtra("ignore_status", false)) {
            AppStatusManager.getInstance().resetStatus();
        } else {
            int status = AppStatusManager.getInstance().getStatus();
            Logger.log("", "### status : " + status + ", activity : " + this.getClass().getSimpleName());
            if (status == -1) {
                goToMainActivity();
            }
        }
    }

    // Drops queued AsyncTask runnables that still reference text views or ad views, so they do not leak the activity.
    private static void clearAsyncTaskQueue() {
        try {
            // Reads the serial executor's private task queue by field name. Each queued entry is
            // then unwrapped twice, first to the runnable it captured and then to that runnable's
            // enclosing instance, and the class name of that instance decides removal.
            Field field = AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mTasks");
            field.setAccessible(true);
            ArrayDeque<Runnable> tasks = (ArrayDeque<Runnable>) field.get(AsyncTask.SERIAL_EXECUTOR);
            // The executor's own methods take and poll the queue under its lock, so the scan holds it too.
            synchronized (AsyncTask.SERIAL_EXECUTOR) {
                for (Iterator<Runnable> i = tasks.iterator(); i.hasNext(); ) {
                    Runnable r = i.next();
                    if (r != null) {
                        // An entry without these fields throws NoSuchFieldException, which ends
                        // the whole scan in the catch below.
                        Field runnableField = r.getClass().getDeclaredField("val$r");
                        runnableField.setAccessible(true);
                        Object runnable = runnableField.get(r);
                        Field thisField = runnable.getClass().getDeclaredField("this$0");
                        thisField.setAccessible(true);
                        Object outer = thisField.get(runnable);
                        String clsName = outer.getClass().getName();
                        // These are prefix matches, so inner classes of these widgets and any
                        // class under the ads package also match; a subclass declared in another
                        // package does not.
                        if (clsName.startsWith("android.widget.TextView")
                                || clsName.startsWith("android.widget.EditText")
                                || clsName.startsWith("android.support.v7.widget.AppCompatEditText")
                                || clsName.startsWith("com.facebook.ads")) {
                            // Removal goes through the iterator so the deque is not modified
                            // behind it.
                            i.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures print only in debug builds and are otherwise silent.
            if (AppContext.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static so it can relocalize any activity: it rewrites the resource configuration's locale in
     * place with the stored language id and pushes it back with the current display metrics.
     */
    public static void updateResource(Activity activity) {
        String languageId = LanguageManager.getInstance().getLanguageId(activity);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = new Locale(languageId);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
