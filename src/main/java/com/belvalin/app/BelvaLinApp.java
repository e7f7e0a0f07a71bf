/*
 * Sets up the application process for the app. On Android versions before O, the constructor
 * builds a keep-alive client from two process, service and receiver configurations, and
 * attachBaseContext gives it the base context once before installing MultiDex. onCreate runs the
 * full setup only when the current process name equals the package name, and it stores the
 * singleton first so that getInstance returns non-null to helpers and worker threads. initApp does
 * configuration on the main thread, then starts two worker threads for images, data, push,
 * analytics and SDK setup while the main thread carries on. The image memory cache and executor
 * are created once by initImageLoader and later trimmed by an idle handler and by onTrimMemory.
 */
package com.belvalin.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.os.UserManager;
import android.provider.Browser;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.marswin89.marsdaemon.IDaemonClient;
import com.marswin89.marsdaemon.RestartCounter;
import com.belvalin.AppContext;
import com.belvalin.ad.cache.NativeAdPool;
import com.belvalin.adapters.base.cache.ImageCacheManager;
import com.belvalin.adapters.vh.recycler.news.image.MultiImageHolder;
import com.belvalin.adapters.vh.recycler.news.video.resolver.VideoUrlResolver;
import com.belvalin.alive.AssistReceiver1;
import com.belvalin.alive.AssistReceiver2;
import com.belvalin.alive.CoreService;
import com.belvalin.alive.GcmNannyService;
import com.belvalin.api.NewsApiHook;
import com.belvalin.app.tasks.RepeatTask;
import com.belvalin.app.worker.WorkerThread;
import com.belvalin.cache.db.news.PreloadNewsCache;
import com.belvalin.config.AccountManager;
import com.belvalin.config.ApiConfig;
import com.belvalin.config.AppSettings;
import com.belvalin.config.DeferredConfig;
import com.belvalin.config.QuickReadLockScreenConfig;
import com.belvalin.config.StartupConfig;
import com.belvalin.global.GlobalInitializer;
import com.belvalin.listener.BundleListener;
import com.belvalin.listener.SimpleListener;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.logic.AppHandler;
import com.belvalin.logic.ReportManager;
import com.belvalin.logic.cache.CacheManager;
import com.belvalin.logic.foreground.ForegroundDetector;
import com.belvalin.logic.foreground.ForegroundListener;
import com.belvalin.launch.tasks.StartupTasks;
import com.belvalin.memory.ImageMemoryCache;
import com.belvalin.model.api.ConfigLoader;
import com.belvalin.model.data.AppComponent;
import com.belvalin.model.data.AppDataManager;
import com.belvalin.host.config.HostConfig;
import com.belvalin.model.json.NewsUpdateParser;
import com.belvalin.json.news.NewsFeedParser;
import com.belvalin.mvp.ui.main.presenter.DeepLinkPresenter;
import com.belvalin.mvp.ui.newsdetail.presenter.HDImagePresenter;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.mvp.ui.push.PushUiInitializer;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.push.common.PushRegistrar;
import com.belvalin.push.common.PushTokenManager;
import com.belvalin.push.common.registry.PushRegistry;
import com.belvalin.quickread.QuickReadNotifier;
import com.belvalin.quickread.receiver.ScreenReceiver;
import com.belvalin.service.ServiceManager;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.tracking.AppsFlyerTracker;
import com.belvalin.offline.FeatureConfig;
import com.belvalin.support.ImageTaskExecutor;
import com.belvalin.utils.ActivityTracker;
import com.belvalin.utils.ChannelPrefs;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.FlurryManager;
import com.belvalin.utils.ImageUtils;
import com.belvalin.utils.Logger;
import com.belvalin.utils.crash.CrashRecorder;
import com.belvalin.utils.time.DateUtils;
import com.belvalin.utils.device.DeviceType;
import com.belvalin.utils.holder.ViewHolderReleaser;
import com.belvalin.version.AppVersionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.simple.database.DatabaseHelper;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.b.a.a.g;

public class BelvaLinApp extends Application {

    /**
     * Set only in the main process, in onCreate, before initApp runs. In any other process it
     * stays null, so getInstance returns null there.
     */
    private static BelvaLinApp sInstance;
    /**
     * True only when the running process name equals the package name. It gates the work done in
     * onCreate, onTerminate and onTrimMemory.
     */
    boolean isMainProcess = false;
    /**
     * Written only by the foreground listener, so it stays false until the first onBackground
     * callback.
     */
    public static boolean isBackground = false;
    /**
     * Makes isTestBuild true even without the "uitest" flavor. It also stops initApp from
     * scheduling the quick-read refresh.
     */
    public static boolean isTestMode = false;

    private AppComponent appDataManager;
    private ForegroundListener foregroundListener;
    /**
     * Static and created when the class loads, so the object registered in registerScreenReceiver
     * is the same one unregistered in onTerminate.
     */
    private static ScreenReceiver screenReceiver = new ScreenReceiver();
    /**
     * Makes attachBaseContext hand the context to the keep-alive client and install MultiDex at
     * most once per instance.
     */
    private boolean baseContextAttached = false;

    /**
     * Drops the in-memory caches of several helpers in turn. It runs one minute after each return
     * to the foreground. The image loader step does nothing until ImageLoadHelper reports the
     * loader as initialized.
     */
    public static void clearCaches() {
        DetailUtils.clear();
        ImageCacheManager.getInstance().clear();
        ImageUtils.clear();
        ImageLoadHelper.getInstance().clearMemoryCache();
        CacheManager.getInstance().clear();
        VideoUrlResolver.clear();
        HDImagePresenter.reset();
    }

    /**
     * Returns a redirected copy only when all four checks pass: ACTION_VIEW, the BROWSABLE
     * category, non-null extras, and the browser application-id extra. In every other case the
     * same intent object comes back unchanged.
     */
    private Intent redirectBrowserIntent(final Intent intent) {
        Bundle extras = intent.getExtras();
        Set<String> categories = intent.getCategories();

        // 浏览器发出的链接交给内置的 BrowserActivity 打开
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && categories != null && categories.contains(Intent
                .CATEGORY_BROWSABLE) && extras != null && extras.containsKey(Browser.EXTRA_APPLICATION_ID)) {

            // The clone keeps the action, data, categories, flags and extras, so only the copy is
            // pointed at BrowserActivity and the caller's intent is left as it was.
            Intent intentBrowser = (Intent) intent.clone();
            ComponentName componentName = new ComponentName(this, BrowserActivity.class);
            // BrowserActivity gets the link as a string under the "url" extra, taken from the
            // intent's data.
            intentBrowser.putExtra("url", intent.getData().toString());
            intentBrowser.setComponent(componentName);

            return intentBrowser;
        }

        return intent;
    }

    public static BelvaLinApp getInstance() {
        return sInstance;
    }

    /**
     * True for the "uitest" flavor or when isTestMode has been set at runtime. clearTestDatabase
     * uses it to decide whether to empty the news table at startup.
     */
    public static boolean isTestBuild() {
        return AppContext.FLAVOR.equals("uitest") || isTestMode;
    }

    /**
     * Listener handed to the keep-alive client. It only logs, and onPersistentStart does nothing
     * at all.
     */
    private static class DaemonEventListener implements DaemonConfigurations.DaemonListener {

        @Override
        public void onPersistentStart(Context context) {
        }

        @Override
        public void onDaemonAssistantStart(Context context) {
            Log.e("", "### onDaemonAssistantStart");
        }

        @Override
        public void onWatchDaemonDaed() {
            Log.e("", "### onWatchDaemonDaed!!");

        }

    }

    /**
     * Called from the second worker thread, and also on the main thread when StartupConfig asks
     * for synchronous Firebase setup, so in that case it runs twice. It logs whether initializeApp
     * returned an app and how many milliseconds the call took.
     */
    private void initFirebase() {
        long currentTimeMillis = System.currentTimeMillis();
        if (FirebaseApp.initializeApp(getInstance()) != null) {
            Log.e("", "### firebase initialize successful");
        } else {
            Log.e("", "### =>>>>>>>>> firebase initialize failed ");
        }

        Log.e("", "#### =======> firebase init times : " + (System.currentTimeMillis() - currentTimeMillis));

        // From here on, every bundle event reported through AppContext goes to
        // AnalyticsEvents.logEvent.
        AppContext.setEventListener(new BundleListener() {
            @Override
            public void onBundle(final String name, Bundle params) {
                Log.e("", "### =>>>>>>>>> GoogleAnalyticsApi, name : " + name + ", params : " + params);
                AnalyticsEvents.logEvent(name, params);
            }
        });
    }

    private void initUtils() {
        ViewHolderReleaser.init(this);
    }

    /**
     * Registers a listener that keeps isBackground current and posts delayed work on the
     * detector's handler. It then starts the first repeating chain 20 seconds after startup. On
     * background, cancelAll is called on the same detector that the delayed cache clearing and
     * repeating tasks were posted to.
     */
    private void initForegroundDetector() {
        ForegroundDetector.init(this);
        foregroundListener = new ForegroundListener() {
            @Override
            public void onBackground() {
                isBackground = true;
                ForegroundDetector.getInstance().cancelAll();
            }

            @Override
            public void onForeground() {
                isBackground = false;
                // 60,000 ms. The report flush, cache clearing and image-size reset happen one
                // minute after the app comes to the foreground.
                final int delay = 60 * 1000;
                ForegroundDetector.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReportManager.getInstance().flush();
                        clearCaches();
                        MultiImageHolder.resetSizes();
                    }
                }, delay);

                // Every foreground transition starts one more two-hour chain (7,200,000 ms).
                scheduleReconnect(2 * 60 * 60 * 1000);
            }
        };
        ForegroundDetector.getInstance().addListener(foregroundListener);
        // The first chain starts 20,000 ms after initApp, whatever the foreground state.
        scheduleReconnect(20 * 1000);
    }

    /**
     * Posts a RepeatTask on the detector's handler. Its execute re-posts the same task 2 * 60 * 60
     * * 1000 = 7,200,000 ms later, so after the first delay it recurs every two hours. Each call
     * starts a separate chain: the 20,000 ms start adds one, and so does every foreground event.
     */
    private void scheduleReconnect(final int delay) {
        ForegroundDetector.getInstance().postDelayed(new RepeatTask() {
            @Override
            protected void execute() {
                ForegroundDetector.getInstance().postDelayed(this, 2 * 60 * 60 * 1000);
            }
        }, delay);
    }

    /**
     * Screen on and off broadcasts are delivered only to receivers registered at runtime, so this
     * is done in code. It runs on the first worker thread. The same static receiver is
     * unregistered in onTerminate.
     */
    private void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);
    }

    private void initDebug() {
        if (AppContext.DEBUG) {
        }
    }

    /**
     * Runs on the main thread during initApp. It acts only in a test build, and only if the
     * database helper is already initialized. It deletes every row of the news table and leaves
     * the table itself in place.
     */
    private void clearTestDatabase() {
        // 清理测试数据库
        if (isTestBuild() && DatabaseHelper.isInited()) {
            Logger.log("", "### clear belvalin database in test mode : " + DatabaseHelper.getInstance().getWritableDatabase());
            DatabaseHelper.getInstance().getWritableDatabase().execSQL("delete from news");
        }
    }

    // 初始化第三方 SDK
    private void initSdks() {
        // 添加CrashHandler，APP发生未捕获异常时退出
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Replaces the default handler rather than chaining to it. An uncaught exception on
            // any thread is recorded and then the process is killed. This is installed on the
            // second worker thread, so exceptions thrown before it is set do not pass through it.
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                CrashRecorder.getInstance().record(ex);
                exitApp();
            }
        });
        // Called here even when initApp has already initialized AppsFlyer synchronously because
        // StartupConfig asked for it.
        AppsFlyerTracker.initialize(this);
        FlurryManager.getInstance().init(this);
        GlobalInitializer.init(this);

        try {
            // A failure to set up the ad SDK is printed, and the rest of the SDK setup carries on.
            MobileAds.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // appDataManager is assigned in initApp before this worker thread starts, so a non-null
        // manager is passed here.
        ActionDispatcher.init();
        ActionDispatcher.getInstance().setDataManager(appDataManager);

        PushUiInitializer.init();
    }

    /**
     * Stops the quick-read service, then finishes the tracked activities, then kills this process.
     * Nothing placed after killProcess would run.
     */
    private void exitApp() {
        QuickReadNotifier.getInstance().stopQuickReadService();
        ActivityTracker.finishAll();
        Process.killProcess(Process.myPid());
    }

    // 通过反射提前调用 UserManager.get
    private static void initUserManager(Context context) {
        // Calls the static UserManager.get(Context) through reflection on API 17 and later, using
        // the application instance. Any failure, including the method being absent, is printed and
        // then ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method get = UserManager.class.getMethod("get", Context.class);
                get.setAccessible(true);
                get.invoke(null, context);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private void initPush() {
        // 初始化推送
        PushRegistry.getInstance().register();
    }

    /**
     * Runs on the first worker thread after appDataManager.init. It computes the signature serial,
     * device type and version name. It also creates the date formatters so that later callers find
     * them already built.
     */
    private void initCore() {
        initUserManager(sInstance);
        AppVersionManager.currentVersion = DeviceUtils.getSignatureSerial(sInstance);
        DeviceType.detect();
        DeviceUtils.getVersionName(sInstance);
        g.a(org.b.a.a_2.a());

        // 初始化配置
        FeatureConfig.getInstance().init(sInstance);
        // 初始化时间格式化器
        DateUtils.getDateTimeFormat();
        DateUtils.getDateFormat();
    }

    /**
     * One NewsUpdateParser instance is shared by the feed parser and the preload cache. The remote
     * config then loads asynchronously. On success, the quick-read setting is applied and the
     * service restarts if quick read should be shown. On error, the push token is reset with the
     * error message.
     */
    private void initConfig() {
        NewsUpdateParser updateParser = new NewsUpdateParser();
        NewsFeedParser.setUpdateParser(updateParser);
        PreloadNewsCache.setUpdateParser(updateParser);

        ConfigLoader.load(new SimpleListener() {
            @Override
            public void onDone() {
                QuickReadLockScreenConfig.getInstance().applyQuickReadSetting(AppSettings.getInstance().isQuickReadEnabled());
                if (QuickReadLockScreenConfig.getInstance().isShowQuickRead()) {
                    QuickReadNotifier.getInstance().restartService();
                }

                // Posting to a main-looper handler makes DeferredConfig.load run on the main
                // thread, five seconds after onDone, whatever thread onDone is called on.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DeferredConfig.getInstance().load();
                    }
                }, 5000);
            }

            @Override
            public void onError(String msg) {
                PushTokenManager.resetPushToken(msg);
            }
        });
    }

    /**
     * Runs on the main thread from initApp, passing the debug flag to the service manager, then
     * sets up the host config.
     */
    private void initServices() {
        ServiceManager.getInstance().start(this, AppContext.DEBUG);
        HostConfig.init(this);
    }

    /**
     * The keep-alive client is built only below Android O. The constructor runs before
     * attachBaseContext, which in turn runs before onCreate, so the client exists by the time
     * attachBaseContext needs it. On O and later daemonClient stays null.
     */
    public BelvaLinApp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            daemonClient = new DaemonClient(createDaemonConfigurations());
        }
    }

    /**
     * Pairs two process names, each with a service class and a receiver class given by canonical
     * name, and adds the logging listener.
     */
    private DaemonConfigurations createDaemonConfigurations() {
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                "com.belvalin.ui:gcmnanny",
                GcmNannyService.class.getCanonicalName(),
                AssistReceiver1.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                "com.belvalin.ui:core",
                CoreService.class.getCanonicalName(),
                AssistReceiver2.class.getCanonicalName());
        DaemonConfigurations.DaemonListener listener = new DaemonEventListener();

        return new DaemonConfigurations(configuration1, configuration2, listener);
    }

    // 通过 MIUI 的隐藏接口检查是否为预装应用
    private void checkPreinstalled(String pkgName) {
        // Reflects on a vendor-specific system class. Where the class or method is missing, the
        // exception is swallowed and nothing is written. Only a true result is stored in the
        // channel preferences; false or null leaves them untouched.
        try {
            Boolean preInstalled = null;
            Class<?> miuiCls = Class.forName("miui.os.MiuiInit");
            Method method = miuiCls.getMethod("isPreinstalledPackage", new Class[]{String.class});
            preInstalled = (Boolean) method.invoke(null, pkgName);
            if (preInstalled != null && preInstalled) {
                ChannelPrefs.getInstance().forChannel("xiaomi").setPreinstalled(preInstalled);
            }
        } catch (Exception e) {
            if (AppContext.DEBUG) {
            }
        }
    }

    /**
     * Runs on the main thread from onCreate, and only in the main process. AppContext and the data
     * manager must be set up before the two worker threads start, because those threads read them.
     * After starting the threads it goes on without waiting for them, so no order between the
     * main-thread steps and the worker steps is guaranteed.
     */
    protected void initApp() {
        // A package name ending in "ui" forces debug off and an empty flavor. This overrides any
        // values set before this call, including those a subclass sets before calling super.
        if (getPackageName().endsWith("ui")) {
            AppContext.DEBUG = false;
            AppContext.FLAVOR = "";
        }
        AppContext.init(this);
        AppContext.setHandler(new AppHandler());

        initConfig();

        Log.e("", "### BelvaLinSDK.DEBUG = " + AppContext.DEBUG + ", BelvaLinSDK.FLAVOR = " + AppContext.FLAVOR);

        // Created here, but its init runs on the first worker thread, and the second worker thread
        // passes it to ActionDispatcher. Both threads start after this line.
        appDataManager = new AppDataManager(this);
        b.a.a.a.c.a(this, new com.a.a.a_2());

        // Each StartupConfig flag moves one setup step onto the main thread. Firebase and the
        // image loader are started again by the worker threads, and initImageLoader returns early
        // on the second call.
        if (StartupConfig.getInstance().isSyncInitFirebase()) {
            Log.e("", "### 同步初始化 Firebase ");
            initFirebase();
        }

        if (StartupConfig.getInstance().isSyncInitImageLoader()) {
            Log.e("", "### 同步初始化 ImageLoader ");
            initImageLoader();
        }

        if (StartupConfig.getInstance().isSyncInitAppsFlyer()) {
            Log.e("", "### 同步初始化 AppsFlyer ");
            AppsFlyerTracker.initialize(this);
        }

        // The first worker stores the advertising id only if it is non-empty. It then sets up the
        // image loader, the data manager, the core values and the screen receiver, starts the push
        // service if push is enabled, and registers push.
        new WorkerThread() {
            @Override
            public void run() {
                String aid = DeviceUtils.getAdvertisingId(BelvaLinApp.this);
                if (!TextUtils.isEmpty(aid)) {
                    AppSettings.getInstance().setAdvertisingId(aid);
                }

                initImageLoader();
                appDataManager.init();
                initCore();

                registerScreenReceiver();
                if (AppSettings.getInstance().isPushEnabled()) {
                    PushRegistrar.startPushService(BelvaLinApp.getInstance(), "BelvaLinApp#onCreate");
                }

                initPush();
            }
        }.start();

        // The second worker runs Firebase, then the SDKs together with the crash handler, then the
        // account manager, and finally sets the analytics user id.
        new WorkerThread() {
            @Override
            public void run() {
                initFirebase();
                initSdks();

                AccountManager.getInstance().init(sInstance);
                AnalyticsEvents.setUserId();
            }
        }.start();

        NewsApiHook.install(ApiConfig.getInstance().create(BelvaLinApp.this));

        clearTestDatabase();

        initServices();

        // The startup tasks run only when push is enabled in the settings.
        if (AppSettings.getInstance().isPushEnabled()) {
            StartupTasks.start();
        }

        DeepLinkPresenter.fetchFBDeferredLink(this);

        initForegroundDetector();
        initUtils();

        checkPreinstalled(getPackageName());

        if (!isTestMode) {
            QuickReadNotifier.scheduleStartRefresh();
        }

        Looper.getMainLooper();
        // initApp runs on the main thread, so myQueue is the main queue. Returning true keeps the
        // idle handler registered: each time the queue goes idle, the image cache is trimmed with
        // factor 0.7. Until initImageLoader sets memoryCache it does nothing.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (memoryCache != null) {
                    memoryCache.trim(0.7f);
                }
                return true;
            }
        });

        initDebug();
    }

    /**
     * Null on Android O and later, where the constructor skips creating the keep-alive client.
     */
    private IDaemonClient daemonClient;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (!baseContextAttached) {
            baseContextAttached = true;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (daemonClient != null) {
                    daemonClient.onAttachBaseContext(base);
                }
            }

            // MultiDex must be installed here, before onCreate, so that classes in the secondary
            // dex files can load on API levels without native multidex.
            MultiDex.install(this);
        }
    }

    /**
     * Decides whether to retry from the text of the localized message: it must contain the flag
     * name. A null or empty message gives false.
     */
    private boolean isNewTaskError(Exception exp) {
        String localizedMessage = exp.getLocalizedMessage();
        Log.e("", "### exp msg : " + localizedMessage + ", msg 2 " + exp.getMessage());
        if (!TextUtils.isEmpty(localizedMessage) && localizedMessage.contains("FLAG_ACTIVITY_NEW_TASK")) {
            return true;
        }
        return false;
    }

    /**
     * Set once by initImageLoader and handed to the image loader configuration. The idle handler
     * and onTrimMemory test it for null.
     */
    private ImageMemoryCache memoryCache;
    /**
     * Non-null once this class has set up the loader. Together with ImageLoader.isInited it stops
     * a second setup.
     */
    private ImageTaskExecutor imageTaskExecutor;

    /**
     * Synchronized on the application instance. The main thread and the first worker can both call
     * this; the second caller sees the executor set, or the loader initialized, and returns early.
     */
    public synchronized void initImageLoader() {
        if (imageTaskExecutor != null || ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // A sixteenth of the heap limit, capped at 31,457,280 bytes (30 MiB). Example: a 256 MiB
        // heap gives 268,435,456 / 16 = 16,777,216 bytes. A 512 MiB heap gives 32 MiB, which is
        // cut to the cap.
        int sizeByMax = Math.min(maxMemory / 16, 31457280);
        memoryCache = new ImageMemoryCache(sizeByMax, 30000);
        Log.e("", "### memoryCacheSize : " + ImageMemoryCache.formatSize(sizeByMax));

        // Leaves one core free but never goes below one thread. Example: 8 cores give 7 threads,
        // and 1 core gives max(0, 1) = 1.
        int numberOfCores = Math.max(Runtime.getRuntime().availableProcessors() - 1, 1);
        // Core and maximum sizes are equal, and the LIFO deque serves the newest request first,
        // which matches the LIFO processing order set below.
        imageTaskExecutor = new ImageTaskExecutor(numberOfCores, numberOfCores, 0L, TimeUnit.MILLISECONDS,
                new LIFOLinkedBlockingDeque<Runnable>());

        // Keeps one decoded size per URI in memory. The disk cache holds up to 500 files or
        // 52,428,800 bytes (50 MiB). The downloader uses a 15,000 ms connect timeout and a 30,000
        // ms read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheSize(sizeByMax)
                .memoryCache(memoryCache)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileCount(500)
                .diskCacheSize(50 * 1024 * 1024)
                .threadPoolSize(numberOfCores)
                .taskExecutor(imageTaskExecutor)
                .threadPriority(Thread.MAX_PRIORITY)
                .imageDownloader(new BaseImageDownloader(this, 15000, 30000))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        ImageLoader.getInstance().init(config);
        L.writeLogs(AppContext.DEBUG);
    }

    /**
     * Null until initImageLoader has run.
     */
    public Executor getImageExecutor() {
        return imageTaskExecutor;
    }

    /**
     * Cancels only tasks still queued in the executor. Before initImageLoader has run it does
     * nothing.
     */
    public void shutdownImageTasks() {
        if (imageTaskExecutor != null) {
            imageTaskExecutor.cancelPending();
        }
    }

    public AppComponent getDataManager() {
        return appDataManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every process of the app creates this Application, including the two named in
        // createDaemonConfigurations. Those process names differ from the package name, so they
        // skip all setup.
        isMainProcess = DeviceUtils.getCurrentProcessName(this).equals(getPackageName());

        if (isMainProcess) {
            sInstance = this;
            initApp();
        }
    }

    @Override
    public void onTerminate() {
        if (isMainProcess) {
            Logger.log("", "#### belvalin main application onTerminate !!!");
            DatabaseHelper.getInstance().closeDatabase();
            appDataManager.destroy();
            ServiceManager.getInstance().stop();
            unregisterReceiver(screenReceiver);
            ForegroundDetector.init(this).removeListener(foregroundListener);

            FlurryAgent.onEndSession(this);
            NativeAdPool.clearPool();
        }
        // Runs in every process, not only the main one.
        RestartCounter.clearWhenAppQuit(this);
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (isMainProcess) {
            // Clears the image memory cache only for the listed levels. Other levels, such as
            // TRIM_MEMORY_BACKGROUND or TRIM_MEMORY_RUNNING_MODERATE, fall through to default and
            // do nothing. The clear also needs memoryCache to exist.
            switch (level) {
                case TRIM_MEMORY_RUNNING_LOW:
                case TRIM_MEMORY_RUNNING_CRITICAL:
                case TRIM_MEMORY_UI_HIDDEN:
                case TRIM_MEMORY_MODERATE:
                case TRIM_MEMORY_COMPLETE:
                    try {
                        if (memoryCache != null) {
                            ImageLoadHelper.getInstance().clearMemoryCache();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Stays null if redirectBrowserIntent throws, and then no retry happens. Starting an
        // activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws an error
        // whose message names that flag. In that case the flag is added and the start is tried
        // once more, and a second failure is only printed.
        Intent newIntent = null;
        try {
            newIntent = redirectBrowserIntent(intent);
            super.startActivity(newIntent);
        } catch (Exception exp) {
            Log.e("", "### startActivity in BelvaLin App exception : " + exp);
            if (isNewTaskError(exp) && newIntent != null) {
                Log.e("", "### exp add FLAG_ACTIVITY_NEW_TASK ");
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    super.startActivity(newIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
