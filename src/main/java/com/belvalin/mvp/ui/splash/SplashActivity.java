/*
 * Runs the launch screen and decides where the user goes next. onCreate keeps the screen only for
 * a task root or a belvalin link: it handles the link, then initViews sets up ads and both
 * presenters, and the splash presenter later calls onReady. Any other launch finishes at once.
 * onReady shows the language picker on first run; otherwise it applies the stored language,
 * fetches categories and arms a five-second fallback. onCategoriesLoaded, reached from the
 * category fetch, the fallback or a new registration, cancels the fallback and posts
 * goToNextScreen on mainHandler, while an EventBus CodeHolder with code 3 jumps ahead directly.
 */
package com.belvalin.mvp.ui.splash;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.ads.AdSdk;
import com.belvalin.ads.url.AdUrlRegistry;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.app.status.AppStatusManager;
import com.belvalin.beans.ChannelItem;
import com.belvalin.channel.ChannelInfo;
import com.belvalin.config.AccountManager;
import com.belvalin.config.AppSettings;
import com.belvalin.config.DynamicConfig;
import com.belvalin.config.QuickReadTipsConfig;
import com.belvalin.facebook.User;
import com.belvalin.host.config.HostConfig;
import com.belvalin.host.config.HostManager;
import com.belvalin.session.SessionManager;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.BaseAppCompatActivity;
import com.belvalin.mvp.ui.category.ChooseCateActivity;
import com.belvalin.mvp.ui.cleanup.ActivityLeakCleaner;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.utils.RecNewsCache;
import com.belvalin.mvp.ui.main.presenter.DeepLinkPresenter;
import com.belvalin.mvp.ui.main.presenter.LanguagePresenter;
import com.belvalin.mvp.ui.splash.ads.AdClickHandler;
import com.belvalin.mvp.ui.splash.ads.SplashAdConfig;
import com.belvalin.mvp.ui.splash.ads.widgets.SplashAdParentLayout;
import com.belvalin.mvp.ui.splash.presenter.SplashPresenter;
import com.belvalin.mvp.ui.splash.view.SplashView;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.push.common.PushRegistrar;
import com.belvalin.push.common.PushTokenManager;
import com.belvalin.res.R;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.model.CodeHolder;
import com.belvalin.stats.share.ShareUtils;
import com.belvalin.tracking.AppsFlyerTracker;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.task.ad.AdEventListener;
import com.belvalin.task.startup.StartupActions;
import com.belvalin.launch.tasks.StartupTasks;
import com.belvalin.utils.ActivityTracker;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.FlurryManager;
import com.belvalin.utils.StartupHelper;
import com.belvalin.utils.apk.ExternalApkScanner;
import com.belvalin.utils.toast.ToastUtils;
import com.simple.database.DatabaseHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动页面
 */
public class SplashActivity extends BaseAppCompatActivity implements SplashView {
    /**
     * Carries the posted navigation and the delayed ShareUtils setup; onDestroy clears it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Here it carries only the five-second fallback, so onCategoriesLoaded can cancel it with
     * removeCallbacksAndMessages(null) without touching the navigation posted on mainHandler.
     */
    public static final Handler delayHandler = new Handler(Looper.getMainLooper());

    private SplashPresenter splashPresenter = new SplashPresenter();
    private LanguagePresenter languagePresenter = new LanguagePresenter();

    private SplashAdParentLayout splashAdLayout;
    /**
     * True only when categories were requested for an already stored language; onCategoriesLoaded
     * then waits splashAdDelay, otherwise it navigates with no delay.
     */
    private boolean categoriesFetched;

    /**
     * Set by recordSplashShown; onStop checks it so StartupTasks run at least once even if the
     * window never gained focus.
     */
    private boolean splashShown = false;

    /**
     * Milliseconds to wait before navigating after categories arrive; it stays 100 until initViews
     * replaces it with the configured value.
     */
    int splashAdDelay = 100;

    /**
     * Switches a clicked language row to its busy state: only a ViewGroup with exactly three
     * children changes, with the first child hidden and the third shown; any other view is left
     * alone.
     */
    private void showItemProgress(View parentView) {
        if (parentView == null) {
            return;
        }

        if (parentView instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parentView;
            if (parentViewGroup.getChildCount() == 3) {
                View firstChild = parentViewGroup.getChildAt(0);
                View thirdChild = parentViewGroup.getChildAt(2);
                if (firstChild != null && thirdChild != null) {
                    firstChild.setVisibility(View.GONE);
                    thirdChild.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Saves the language and points the host at it before settings are reloaded and registration
     * starts, since those run against the new language.
     */
    private void selectLanguage(String lang) {
        AppsFlyerTracker.trackEvent(BelvaLinApp.getInstance(), lang, null);
        initLanguageData(lang);

        AppSettings.getInstance().load();

        // onSuccess goes straight to MainActivity. onRegistered goes through onCategoriesLoaded,
        // where categoriesFetched is still false, so navigation is posted with 0 delay. onFailure
        // leaves the picker as it is.
        languagePresenter.setLanguageListener(new LanguagePresenter.LanguageListener() {
            @Override
            public void onSuccess() {
                goToMain();
            }

            @Override
            public void onRegistered(String language, User user) {
                onCategoriesLoaded(null);
            }

            @Override
            public void onFailure() {

            }
        });
        languagePresenter.registerAndFetchCategory(false, lang, 0);

        // The language was saved above, so the push service now starts; on first run onReady
        // skipped it.
        registerPushIfLanguageSet();
        AnalyticsEvents.setLang(lang);
        ActionDispatcher.getInstance().dispatch(StartupActions.create());
    }

    /**
     * Each language row maps to one code, and kr_tv sends "ko"; a click on any other view only
     * runs showItemProgress.
     */
    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showItemProgress(view);
            int viewId = view.getId();
            if (viewId == R.id.hi_tv) {
                selectLanguage("hi");
            } else if (viewId == R.id.en_tv) {
                selectLanguage("en");
            } else if (viewId == R.id.ta_tv) {
                selectLanguage("ta");
            } else if (viewId == R.id.te_tv) {
                selectLanguage("te");
            } else if (viewId == R.id.ml_tv) {
                selectLanguage("ml");
            } else if (viewId == R.id.kn_tv) {
                selectLanguage("kn");
            } else if (viewId == R.id.pa_tv) {
                selectLanguage("pa");
            } else if (viewId == R.id.mr_tv) {
                selectLanguage("mr");
            } else if (viewId == R.id.bn_tv) {
                selectLanguage("bn");
            } else if (viewId == R.id.kr_tv) {
                selectLanguage("ko");
            }
        }
    };

    private boolean isCustomSchemeIntent(Intent intent) {
        String scheme = intent != null ? intent.getScheme() : null;
        // True only for the scheme "belvalin"; a null intent or a missing scheme gives false.
        return !TextUtils.isEmpty(scheme) && "belvalin".equals(scheme);
    }

    /**
     * Runs only after the launch link has been handled. splashAdDelay is read here, before any
     * navigation can be posted, and both presenters are attached before the splash presenter is
     * asked for anything.
     */
    private void initViews() {
        setContentView(R.layout.activity_splash);

        splashAdDelay = SplashAdConfig.getInstance().getWaitMs();
        splashAdLayout = findViewById(R.id.splash_top_container);
        initAds();
        languagePresenter.attach(this, this);
        splashPresenter.attach(this, this);
        splashPresenter.requestPermissionPhone();

        splashPresenter.downloadSplashAdBg(SplashAdConfig.getInstance().getBackground());
    }

    private void initLanguageData(String lang) {
        LanguageManager.getInstance().saveLanguage(this, lang);

        HostConfig.setHost(HostManager.getInstance().getCurrentHost(this));
        HostConfig.updateUrls();
    }

    /**
     * A missing database only logs an event; any failure of that logging is caught so the ad SDK
     * is still set up.
     */
    private void initAds() {
        if (!DatabaseHelper.isInited()) {
            try {
                AnalyticsEvents.logEventName("db_not_inited");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // 注册广告SDK
        AdSdk.getInstance().init(this).addListener(new AdEventListener());
        AdClickHandler adClickHandler = new AdClickHandler();
        // One click handler serves both http and https ad links.
        AdUrlRegistry.register("http", adClickHandler);
        AdUrlRegistry.register("https", adClickHandler);
    }

    /**
     * Runs StartupTasks each time it is called, and onWindowFocusChanged calls it on every focus
     * gain.
     */
    private void recordSplashShown() {
        StartupTasks.run();
        splashShown = true;
    }

    /**
     * 只有语言初始化之后再去注册
     */
    private void registerPushIfLanguageSet() {
        if (LanguageManager.getInstance().hasLanguage(this)) {
            PushRegistrar.startPushService(BelvaLinApp.getInstance(), "Splash");
        }
    }

    /**
     * Does nothing on first run. With a stored language, it preloads recommended news and
     * re-applies the language and host. It also marks categories as fetched before requesting
     * them, so a fast reply already waits for the ad, and then arms the five-second fallback.
     */
    private void fetchInitialData() {
        // 有语言才注册，并尝试获取分类数据
        if (LanguageManager.getInstance().hasLanguage(this)) {
            // force init
            RecNewsCache.preloadRecNews();
            applyStoredLanguage();
            categoriesFetched = true;
            splashPresenter.fetchCategories();
            scheduleAutoMain();
            PushTokenManager.unbindIfNeeded(this);
        }
    }

    private void scheduleAutoMain() {
        // 5秒后跳转到首页
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fallback passes null; onCategoriesLoaded does not use the list.
                onCategoriesLoaded(null);
            }
        }, 5000);
    }

    /**
     * A ViewStub can be inflated only once, so this must run at most once per activity; all ten
     * language rows share one listener.
     */
    private void showLanguageSelector() {
        ViewStub stub = findViewById(R.id.splash_language_layout);
        stub.inflate();
        View tipView = findViewById(R.id.choice_language_tip_tv);
        tipView.setVisibility(View.VISIBLE);
        findViewById(R.id.hi_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.en_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.ta_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.te_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.ml_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.kn_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.pa_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.mr_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.bn_tv).setOnClickListener(languageClickListener);
        findViewById(R.id.kr_tv).setOnClickListener(languageClickListener);
    }

    /**
     * Re-applies the stored language id, then sets up the host the same way a fresh choice does.
     */
    private void applyStoredLanguage() {
        String lang = LanguageManager.getInstance().getLanguageId(this);
        LanguageManager.getInstance().setLanguage(this, lang);

        initLanguageData(lang);
    }

    /**
     * Any one of a logged-in session, already chosen categories, or interest selection being
     * switched off skips the category picker.
     */
    private boolean canSkipChooseCategory() {
        return SessionManager.getInstance().isLoggedIn()
                || AccountManager.getInstance().hasSelectedCategories()
                || !DynamicConfig.getInstance().isShowInterest();
    }

    /**
     * Finishes the splash after starting the next screen so Back does not return to it.
     */
    private void goToNextScreen() {
        AppStatusManager.getInstance().update();

        Intent intent;
        if (canSkipChooseCategory()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, ChooseCateActivity.class);
        }

        startActivity(intent);
        finish();
    }

    /**
     * Used only after a fresh language choice: it always opens MainActivity and records that a
     * language was selected.
     */
    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        AccountManager.getInstance().setLanguageSelected(true);
        finish();
    }

    /**
     * The background is built on a plain thread and set on the UI thread, because window changes
     * must happen on the main thread.
     */
    private void loadBackgroundAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Drawable background = SplashBackgrounds.createBackground(SplashActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWindow().setBackgroundDrawable(background);
                    }
                });
            }
        }).start();
    }

    /**
     * Counts finger-downs on the splash root while the language picker is shown; onStop reports
     * the count when it is above five.
     */
    private int touchCount = 0;

    private void setupTouchCounter() {
        findViewById(R.id.splash_root_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchCount++;
                }

                // Returning false lets the touch still reach the language rows.
                return false;
            }
        });
    }

    /**
     * Reported once: the flag is set before logging, so a later launch skips the report even if
     * logging fails.
     */
    private void reportNetworkStatus() {
        if (!AccountManager.getInstance().isStartupNetworkReported()) {
            AccountManager.getInstance().setStartupNetworkReported();

            Bundle extra = new Bundle();
            extra.putBoolean("enable", DeviceUtils.isNetworkAvailable(this));
            AnalyticsEvents.logEvent("app_startup_network", extra);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        loadBackgroundAsync();

        // Registered in both branches below, and onDestroy unregisters unconditionally.
        EventBus.getDefault().register(this);

        AnalyticsEvents.setChannel(ChannelInfo.getInstance().channel);
        ActivityTracker.register(this);

        Intent intent = getIntent();

        // Only a fresh task or a belvalin link gets the splash. Otherwise the activity finishes at
        // once, handing http view links to the in-app browser.
        if (isTaskRoot() || isCustomSchemeIntent(intent)) {
            AppStatusManager.getInstance().update();
            splashPresenter.initLoadingBitmap();
            // Setup continues only in this callback, once the launch link has been handled.
            DeepLinkPresenter.handleLaunchLink(intent, this, new DeepLinkPresenter.LinkCallback() {
                @Override
                public void onComplete() {
                    initViews();
                }
            });
            reportNetworkStatus();
            QuickReadTipsConfig.getInstance().updateTipTime();
        } else {
            Log.e("", "### ====> not task root , intent : "
                    + intent.getAction()
                    + ", data : "
                    + intent.getData());

            // An http view link that landed here outside a fresh task opens in the in-app browser
            // before the splash finishes.
            if (DeepLinkPresenter.isActionViewHttpDeepLink(intent)) {
                BrowserActivity.start(this, intent.getData().toString());
            }

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // The handlers are static and outlive the activity, so pending navigation and the fallback
        // are dropped here. Only a splash that built its views posts on them: one that finished at
        // once leaves those of the splash still showing.
        if (splashAdLayout != null) {
            mainHandler.removeCallbacksAndMessages(null);
            delayHandler.removeCallbacksAndMessages(null);
            splashAdLayout.release();
        }

        ActivityTracker.unregister(this);
        splashPresenter.detach();
        languagePresenter.detach();
        ActivityLeakCleaner.clean(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers CodeHolder events here on the main thread; only code 3 acts, jumping to
     * the next screen without waiting for categories or the ad.
     */
    public void onEventMainThread(CodeHolder event) {
        if (event.code == 3) {
            goToNextScreen();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A belvalin link that arrives while the splash is on top is handled, and nothing further
        // happens when it completes.
        if (isCustomSchemeIntent(intent)) {
            DeepLinkPresenter.handleLaunchLink(intent, this, new DeepLinkPresenter.LinkCallback() {
                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // splashAdLayout is null when the activity finished at once in onCreate or before
        // initViews ran.
        if (splashAdLayout != null) {
            splashAdLayout.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only more than five taps are logged; six taps send count "6".
        if (touchCount > 5) {
            Map<String, String> params = new HashMap<>();
            params.put("count", String.valueOf(touchCount));

            FlurryAgent.logEvent("splash_touch_down", params);
        }

        // Covers a splash left before its window ever gained focus.
        if (!splashShown) {
            recordSplashShown();
        }

        // The returned instance is discarded.
        VideoPreloader.getInstance();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            recordSplashShown();
        }
    }

    /**
     * 以下是SplashView的实现
     */
    @Override
    public void onReady() {
        // 首次安装，显示语言选择
        if (!LanguageManager.getInstance().hasLanguage(this)) {
            // Delayed 500 ms on mainHandler; onDestroy drops it if the splash closes first.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShareUtils.init(SplashActivity.this);
                }
            }, 500);
            showLanguageSelector();
            setupTouchCounter();
        }

        new ExternalApkScanner().start();

        StartupHelper.record(this);

        // 获取首页数据
        fetchInitialData();

        FlurryManager.getInstance().init(getApplicationContext());

        // On first run no language is stored yet, so this does nothing; selectLanguage calls it
        // again after saving one.
        registerPushIfLanguageSet();
    }

    @Override
    public void onCategoriesLoaded(List<ChannelItem> list) {
        // Cancels the five-second fallback so a reply that came first is not followed by a second
        // navigation from the timer.
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnalyticsEvents.logEventName("splash_auto_main");
                goToNextScreen();
            }
        }, categoriesFetched ? splashAdDelay : 0);

        // The ad and toasts start only when a language is stored, which is the case on both the
        // stored-language path and the fresh-choice path.
        if (LanguageManager.getInstance().hasLanguage(this)) {
            splashAdLayout.showAd(SplashAdConfig.getInstance().getType());
            ToastUtils.init(getApplicationContext());
        }
    }
}
