/*
 * Keeps one ongoing quick-read notification that shows a single news item with a refresh button,
 * through a lazily created singleton. A refresh (refresh, refreshIfVisible, or the startup post
 * from createNotification) shows a loading state, asks the presenter or the local NewsCache for an
 * item, and arms a watchdog on refreshHandler. applyNews then rebuilds the RemoteViews on a worker
 * thread, binds click targets, starts the cover image load and reposts under NOTIFY_ID.
 * currentNews, remoteViews, loading and retryCount are shared between main-thread callbacks,
 * worker threads and the image listener, so view changes go through synchronized methods. A
 * refresh also schedules a possible push of a cached item and reports an analytics event, and
 * static helpers start or stop QuickReadService.
 */
package com.belvalin.quickread;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.app.ImageLoadHelper;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.AppInfo;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.session.SessionManager;
import com.belvalin.config.AppSettings;
import com.belvalin.config.DynamicConfig;
import com.belvalin.config.QuickReadLockScreenConfig;
import com.belvalin.config.RefreshStats;
import com.belvalin.language.LanguageManager;
import com.belvalin.logging.tracker.NewsReadTracker;
import com.belvalin.module.translate.TranslateHelper;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.VideoDetailActivity;
import com.belvalin.mvp.ui.push.PushRecords;
import com.belvalin.push.PushHelper;
import com.belvalin.push.common.notify.PushNotifier;
import com.belvalin.quickread.cache.NewsCache;
import com.belvalin.quickread.receiver.QRDeleteReceiver;
import com.belvalin.quickread.receiver.QuickReadReceiver;
import com.belvalin.receiver.update.DownloadApkReceiver;
import com.belvalin.receiver.update.InstallApkReceiver;
import com.belvalin.res.R;
import com.belvalin.stats.event.QuickReadStats;
import com.belvalin.utils.AppUpdater;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.FlurryManager;
import com.belvalin.utils.Logger;
import com.belvalin.utils.time.RelativeTimeFormatter;
import com.belvalin.utils.click.ActionGuard;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.simple.database.callback.DataCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class QuickReadNotifier {
    private static QuickReadNotifier instance = null;
    /**
     * mainHandler carries the startup refresh, the delayed push, the service start and the
     * main-thread retry of applyNews. refreshHandler carries only the fetch watchdog, so clearing
     * it never drops those other posts.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler refreshHandler = new Handler(Looper.getMainLooper());

    /**
     * A fixed id, so every notify replaces the same notification instead of adding another one.
     */
    static final int NOTIFY_ID = 286361702;
    private RemoteViews remoteViews;
    private Notification notification;
    private NewsItem currentNews;
    private NewsCache newsCache = new NewsCache();
    private NotificationManager notificationManager;
    private NewsDao dataSource = null;
    private QuickReadPresenter presenter;
    /**
     * loading is set by applyNews and reset each time a watchdog is armed. retryCount counts
     * watchdog retries during first launch and returns to 0 once an item is applied.
     */
    private boolean loading = false;
    private int retryCount = 0;

    /**
     * Shared across instances by scheduleStartRefresh. The start value of -1 lets the very first
     * call pass the 5 s throttle.
     */
    private static long lastRefreshTime = -1;

    private QuickReadNotifier() {

    }

    /**
     * Shows an item without counting it as a fresh delivery: location -1 makes applyNews skip
     * ending the previous read and the refresh analytics.
     */
    private synchronized void showNews(NewsItem news) {
        loadNewsAsync(news, -1, null);
    }

    /**
     * Creation is double-checked under the class lock. After release() clears instance, the next
     * call builds a fresh notifier with no views, news or presenter.
     */
    public static QuickReadNotifier getInstance() {
        if (instance == null) {
            synchronized (QuickReadNotifier.class) {
                if (instance == null) {
                    instance = new QuickReadNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the notification with whatever views exist, schedules the startup refresh 1.5 s
     * later, and re-applies any held item on a worker thread. A Throwable is swallowed, so the
     * returned value is null if the very first build fails.
     */
    public Notification createNotification() {
        try {
            notification = buildNotification();
            scheduleStartupRefresh();
            if (currentNews != null) {
                showNews(currentNews);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * Posts only once a notification has been built. On OutOfMemoryError the image memory cache is
     * cleared and this post is skipped; the next update tries again.
     */
    private void updateNotification() {
        if (notification != null) {
            try {
                getNotificationManager().notify(NOTIFY_ID, notification);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError oome) {
                ImageLoadHelper.getInstance().clearMemoryCache();
            }
        }
    }

    /**
     * Needed after applyNews because the title, text and click target are set only at build time
     * from currentNews.
     */
    private void refreshNotification() {
        try {
            notification = buildNotification();
            updateNotification();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * currentNews stays null until the asynchronous load returns, so a refresh in between asks the
     * presenter with a null source and channel.
     */
    public void clearCurrentNews() {
        currentNews = null;
        getDataSource().load(new DataCallback<NewsItem>() {
            @Override
            public void onResult(final NewsItem result) {
                currentNews = result;
            }
        });
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getApp()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * A service counts as running only when both its package and its class name match. Any
     * failure, including a null service manager, reads as not running.
     */
    public static boolean isServiceRunning(Context myContext,
                                           Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) myContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = myContext.getPackageName();
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if (service.service.getPackageName().equals(packageName)
                        && serviceClass.getName().equals(
                        service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Title, text and click target are set only when news is held; otherwise only the custom
     * content view shows.
     */
    private Notification buildNotification() {
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApp());
        mBuilder.setSmallIcon(PushHelper.getNotificationIcon());
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setShowWhen(true);
        mBuilder.setOngoing(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mBuilder.setDeleteIntent(buildDeleteIntent());
        mBuilder.setContent(getRemoteViews());
        if (currentNews != null) {
            mBuilder.setContentTitle(getResString(R.string.app_name));
            mBuilder.setContentText(currentNews.title);
            mBuilder.setContentIntent(buildContentIntent(currentNews));
        }
        return mBuilder.build();
    }

    /**
     * Needs both the config switch and a non-empty language id. scheduleStartRefresh and
     * startQuickReadService both check this.
     */
    private static boolean canShowQuickRead() {
        return QuickReadLockScreenConfig.getInstance().isShowQuickRead()
                && !TextUtils.isEmpty(LanguageManager.getInstance().getLanguageId(BelvaLinApp.getInstance()));
    }

    /**
     * Created once, and anew by applyNews() for each item, then changed in place. Every rebuild of
     * the notification for that item shares this instance.
     */
    private RemoteViews getRemoteViews() {
        if (remoteViews == null) {
            remoteViews = new RemoteViews(getApp().getPackageName(),
                    PushHelper.isGenericRom() ? R.layout.notification_quick_read_bg
                            : R.layout.notification_quick_read);

            setNotifyText(R.id.refresh_btn, getResString(R.string.change));
            setNotifyText(R.id.notify_news_title, getResString(R.string.notify_title_empty_tip));
            bindRefreshIntent();
        }
        return remoteViews;
    }

    /**
     * The request code comes from the current time truncated to int, so each views instance
     * normally gets its own PendingIntent instead of updating an older one. The delete, content,
     * install and download intents follow the same pattern.
     */
    private void bindRefreshIntent() {
        try {
            Intent refreshIntent = new Intent(QuickReadReceiver.MANUAL_REFRESH_ACTION);
            PendingIntent popupPendingIntent = PendingIntent.getBroadcast(
                    getApp(), (int) System.currentTimeMillis(), refreshIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.refresh_layout, popupPendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PendingIntent buildDeleteIntent() {
        Intent intent = new Intent(getApp(), QRDeleteReceiver.class);
        return PendingIntent.getBroadcast(getApp(),
                (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fires 1500 ms after the build. The "app_create2" tag lets requestNews take the local-cache
     * path when a refresh is not yet due.
     */
    private void scheduleStartupRefresh() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh("app_create2");
            }
        }, 1500);
    }

    public void restartService() {
        stopQuickReadService();
        startQuickReadService();
    }

    /**
     * Refreshes only after the views exist and only between 7:00 and 23:59 local time.
     */
    public void refreshIfVisible(String action) {
        if (remoteViews != null && isWithinActiveHours()) {
            refresh(action);
        }
    }

    /**
     * Ignored before the first build (no views), while ActionGuard is locked, and for the
     * "net_avl_refresh" tag. The loading state is shown before the request so the button changes
     * at once; the watchdog is armed inside requestNews.
     */
    public void refresh(String from) {
        if (remoteViews == null || ActionGuard.isLocked()
                || "net_avl_refresh".equals(from)) {
            return;
        }
        AppSettings.getInstance().load();
        TranslateHelper.clearWords(getApp());
        setRefreshing(true);
        requestNews(from);
        reportRefreshEvent(from);
        scheduleDelayedPush();
        Log.e("", "### quick read refresh");
    }

    /**
     * Switches the refresh icon and progress bar, and the button label between loading and change,
     * then reposts so the change shows at once.
     */
    private synchronized void setRefreshing(boolean refreshing) {
        if (remoteViews != null) {
            if (refreshing) {
                remoteViews.setViewVisibility(R.id.refresh_iv, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.news_progressbar, View.VISIBLE);
                setNotifyText(R.id.refresh_btn, getResString(R.string.loading));
            } else {
                remoteViews.setViewVisibility(R.id.refresh_iv, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.news_progressbar, View.INVISIBLE);
                setNotifyText(R.id.refresh_btn, getResString(R.string.change));
            }
            updateNotification();
        }
    }

    private void requestNews(final String from) {
        // Startup path: a 5 s watchdog and the local cache only, with no server request.
        if (isStartupRefresh(from)) {
            scheduleRefresh(from, 5000);
            loadLocalNews(from);
        } else {
            // Other path: a 25 s watchdog and a server request using the current item's source and
            // channel.
            scheduleRefresh(from, 25000);
            getPresenter().requestNotifyNews(from, getNewsSource(), getNewsChannel(),
                new QuickReadPresenter.NewsCallback() {
                    @Override
                    public void onResult(NewsItem news) {
                        // Answers arriving after release() (views null) are dropped. A null answer
                        // falls back to the local cache.
                        if (remoteViews != null) {
                            if (news == null) {
                                loadLocalNews(from);
                            } else {
                                loadNewsAsync(news, 1, from);
                            }
                        }
                    }
                }
            );
        }
    }

    private void trackNotifyEvent(String from, boolean local) {
        AnalyticsEvents.logRefreshQuickRead(from, local);
    }

    private String getNewsSource() {
        return currentNews == null ? null : currentNews.source;
    }

    private String getNewsChannel() {
        return currentNews == null ? null : currentNews.channel;
    }

    private QuickReadPresenter getPresenter() {
        if (presenter == null) {
            presenter = new QuickReadPresenter();
            presenter.attach(getApp(), null);
        }
        return presenter;
    }

    private NewsDao getDataSource() {
        if (dataSource == null) {
            dataSource = NewsDao.getInstance();
        }
        return dataSource;
    }

    /**
     * A cached item is shown as local (location 2), removed from the cache so it is not shown
     * again, and saved in NewsDao, the store that clearCurrentNews and loadFallbackNews read. An
     * empty cache only ends the loading state; the watchdog stays armed and can still retry or
     * load the fallback.
     */
    private void loadLocalNews(final String from) {
        newsCache.load(new DataCallback<NewsItem>() {
            @Override
            public void onResult(NewsItem news) {
                if (news != null) {
                    vibrateOnce();
                    loadNewsAsync(news, 2, from);
                    newsCache.remove(news);
                    NewsDao.getInstance().save(news);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    /**
     * The stored flag stays true after the first vibration, so only the first cache hit vibrates
     * (300 ms) while the preference is kept.
     */
    private void vibrateOnce() {
        if (!QuickReadPrefs.getInstance().isFirstVibrate()) {
            Vibrator vib = (Vibrator) getApp().getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(300);
            QuickReadPrefs.getInstance().setFirstVibrate(true);
        }
    }

    /**
     * Last resort when the watchdog gives up. It ends the loading state first, then shows whatever
     * NewsDao returns, if anything.
     */
    private void loadFallbackNews(final String from) {
        getDataSource().load(new DataCallback<NewsItem>() {
            @Override
            public void onResult(NewsItem news) {
                setRefreshing(false);
                if (news != null) {
                    loadNewsAsync(news, 2, from);
                }
            }
        });
    }

    /**
     * Watchdog for a fetch. applyNews() sets loading and cancels this runnable. If neither happens
     * within the delay and isFirstLaunch() holds, the refresh is retried at most twice. Otherwise
     * the count resets and the image cache is shown. Removing all callbacks first keeps only one
     * timeout armed.
     */
    private void scheduleRefresh(final String from, int delay) {
        // Cleared before arming, so only an applyNews that runs after this point counts as an
        // answer.
        loading = false;
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    // Example: during first launch, a fetch that never answers is refreshed again
                    // at retryCount 1 and 2. The third timeout resets the count and loads the
                    // fallback. Retries of an "app_create2" refresh go to the server path, because
                    // isStartupRefresh needs retryCount 0.
                    if (isFirstLaunch() && retryCount < 2) {
                        retryCount++;
                        refresh(from);
                    } else {
                        retryCount = 0;
                        loadFallbackNews(from);
                    }
                }
            }
        }, delay);
    }

    private boolean isFirstLaunch() {
        return getApp().getDataManager().isFirstLaunch();
    }

    /**
     * Accepts only a titled item, and only while views exist. The view work runs off the main
     * thread, and because applyNews is synchronized, two deliveries apply one after the other.
     */
    private synchronized void loadNewsAsync(final NewsItem news, final int location, final String from) {
        if (remoteViews != null && news != null && !TextUtils.isEmpty(news.title)) {
            // applied on a worker thread, retried on the main thread if that fails
            new Thread() {
                @Override
                public void run() {
                    try {
                        applyNews(news, location, from);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        applyNewsOnMainThread(news, location, from);
                    }
                }
            }.start();
        }
    }

    private void applyNewsOnMainThread(final NewsItem news, final int location, final String from) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    applyNews(news, location, from);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // location: -1 only shows the news, 1 came from the server, 2 from a local source
    private synchronized void applyNews(final NewsItem news, final int location, final String from) {
        // Marks the fetch as answered for the watchdog before any view work starts.
        loading = true;
        retryCount = 0;
        // For a fresh delivery, the read of the previous item ends before currentNews is replaced,
        // and the source is logged (local when location is 2).
        if (location != -1) {
            endReadingCurrentNews();
            trackNotifyEvent(from, location == 2);
        }

        // The passed item itself opens in the app, not at its source, and is marked unclicked.
        currentNews = news;
        QuickReadPresenter.markShown(news.id);
        currentNews.showSourceDirect = false;
        currentNews.isClicked = false;

        // Fresh views for each item: a RemoteViews keeps every action set on it and sends them all
        // with each notify, so reused views would pile up the pictures of all earlier items.
        remoteViews = null;
        getRemoteViews();

        // For items of type 17, news_layout is bound to an install broadcast when the APK is
        // already downloaded, and to a download broadcast otherwise. appInfo must be non-null
        // here.
        if (currentNews.type == 17) {
            if (AppUpdater.getInstance().isApkDownloaded(news.appInfo)) {
                bindInstallIntent(news.appInfo);
            } else {
                bindDownloadIntent(news.appInfo);
            }
            QuickReadStats.trackAppShow(news.appInfo.packageName, "quickread");
        }
        showCurrentTitle();
        // The default logo shows until the cover bitmap reaches imageLoadListener, which then
        // switches to the picture.
        showNewsImage(true);
        // Only the first image is used, and its thumbnail when that has a URL.
        if (news.images != null && news.images.size() > 0) {
            loadNewsImage(getCoverImage(news.images.get(0)).url);
        }
        setRefreshing(false);

        // Stores the time that QuickReadPrefs.shouldRefresh compares with the configured delay.
        // The watchdog is then removed because an item is shown, and the rebuild makes the title,
        // text and content intent match the new item.
        QuickReadPrefs.getInstance().markRefreshed();
        refreshHandler.removeCallbacksAndMessages(null);
        refreshNotification();
    }

    /**
     * The timestamp data URI makes each intent distinct, so the extras of an older install intent
     * are not reused.
     */
    private void bindInstallIntent(AppInfo appInfo) {
        if (remoteViews != null) {
            final BelvaLinApp app = getApp();
            Intent intent = new Intent(app, InstallApkReceiver.class);
            intent.setAction("com.install.apk");
            intent.putExtra("app_info", appInfo);
            intent.putExtra("from_quick_read", true);
            intent.setData(Uri.parse("install://" + System.currentTimeMillis()));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    app,
                    (int) System.currentTimeMillis(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.news_layout, pendingIntent);
        }
    }

    private void bindDownloadIntent(AppInfo appInfo) {
        if (remoteViews != null) {
            Intent intent = new Intent(getApp(), DownloadApkReceiver.class);
            intent.setAction("com.download.apk");
            intent.putExtra("app_info", appInfo);
            // The timestamp URI keeps each download intent distinct, as in bindInstallIntent.
            intent.setData(Uri.parse("download://" + System.currentTimeMillis()));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    getApp(), (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.news_layout, pendingIntent);
        }
    }

    /**
     * Starting the read here pairs with endReadingCurrentNews in the next fresh applyNews.
     */
    private void showCurrentTitle() {
        setNotifyText(R.id.notify_news_title, currentNews.title);
        startReadingCurrentNews();
    }

    /**
     * showDefault true hides the picture and shows the default logo; false does the reverse.
     */
    private synchronized void showNewsImage(boolean showDefault) {
        // Each call reposts the notification so the visibility change shows.
        if (remoteViews != null) {
            if (!showDefault) {
                remoteViews.setViewVisibility(R.id.news_pic_layout, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.news_item_logo_def, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.news_pic_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.news_item_logo_def, View.VISIBLE);
            }
            updateNotification();
        }
    }

    /**
     * from must be non-null. Returns true only for the startup tag, when the prefs say no refresh
     * is due yet, and before any watchdog retry.
     */
    private boolean isStartupRefresh(String from) {
        return from.equals("app_create2") && !QuickReadPrefs.getInstance().shouldRefresh() && retryCount == 0;
    }

    /**
     * Tags the item with from "quick_read" before the tracker sees it; a null currentNews is still
     * passed on to the tracker.
     */
    private void startReadingCurrentNews() {
        if (currentNews != null) {
            currentNews.from = "quick_read";
            Logger.info(TAG_CACHE, "load =>> " + currentNews.id);
        }
        NewsReadTracker.getInstance().startRead(currentNews, 0);
    }

    private void endReadingCurrentNews() {
        if (currentNews != null) {
            currentNews.from = "quick_read";
        }
        NewsReadTracker.getInstance().endRead(currentNews, 0);
    }

    /**
     * Called only from buildNotification, and only when an item is held.
     */
    private PendingIntent buildContentIntent(NewsItem news) {
        return PendingIntent.getActivity(getApp(), (int) System.currentTimeMillis(), buildNewsIntent(news), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Prefers a thumbnail with a non-empty URL. image must be non-null.
     */
    private ImageItem getCoverImage(ImageItem image) {
        return image.thumbnail != null && !TextUtils.isEmpty(image.thumbnail.url) ? image.thumbnail : image;
    }

    /**
     * Video items (long or short) open VideoDetailActivity; all others open NewsDetailActivity.
     * The timestamp data URI makes each intent unequal to earlier ones, so FLAG_UPDATE_CURRENT
     * never matches a PendingIntent that carries an older item.
     */
    private Intent buildNewsIntent(NewsItem news) {
        Intent intent = new Intent();
        if (news.isLongVideo() || news.isShortVideo()) {
            intent.setClass(getApp(), VideoDetailActivity.class);
        } else {
            intent.setClass(getApp(), NewsDetailActivity.class);
        }
        intent.putExtra("news", news);
        intent.putExtra("from_notify", true);
        intent.putExtra("ignore_status", true);
        intent.putExtra("news_source", "notification");
        intent.setData(Uri.parse("headline://news/" + System.currentTimeMillis()));
        return intent;
    }

    private static final long MIN_START_SERVICE_INTERVAL = 5 * 1000;

    /**
     * Throttled to one pass per 5 s: calls at 0 s and 3 s run only the first pass, and a call at 6
     * s runs again. Each pass schedules a sync and, when quick read can show, starts the service
     * 10 s later for a logged-in session or 1.5 s later otherwise. The settings switch is checked
     * again at that time.
     */
    public static final void scheduleStartRefresh() {
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime >= MIN_START_SERVICE_INTERVAL) {
            lastRefreshTime = now;
            SyncScheduler.scheduleSync();
            if (canShowQuickRead()) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppSettings.getInstance().isQuickReadEnabled()) {
                            try {
                                QuickReadNotifier.getInstance().startQuickReadService();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, SessionManager.getInstance().isLoggedIn() ? 10000 : 1500);
            }
        }
    }

    /**
     * Hours 7 through 23 inclusive, so only 00:00 to 06:59 is excluded.
     */
    public static boolean isWithinActiveHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 7 && hour <= 23;
    }

    /**
     * With an active Flurry session the event is logged at once. Otherwise a session is started,
     * the event is logged when it reports started, and the session is then ended.
     */
    private void reportRefreshEvent(final String from) {
        final Context context = getApp();
        FlurryManager.getInstance().init(context);
        if (FlurryAgent.isSessionActive()) {
            logChangeEvent(from);
        } else {
            FlurryAgent.onStartSession(context);
            FlurryAgent.setFlurryAgentListener(new FlurryAgentListener() {
                @Override
                public void onSessionStarted() {
                    logChangeEvent(from);
                    FlurryAgent.onEndSession(context);
                }
            });
        }
    }

    private void logChangeEvent(String from) {
        Map<String, String> params = new HashMap<>();
        params.put("source", from);
        FlurryAgent.logEvent("change_notify_news", params);
    }

    /**
     * Clearing both handlers cancels the startup refresh, the watchdog, the delayed push and any
     * pending service start. currentNews is dropped so the next build shows no item.
     */
    public void stopQuickReadService() {
        mainHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        currentNews = null;
        try {
            Intent service = new Intent(getApp(), QuickReadService.class);
            getApp().stopService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped when quick read cannot show or the service is already running, so repeated calls do
     * not restart it.
     */
    public void startQuickReadService() {
        if (canShowQuickRead() && !isServiceRunning(getApp(), QuickReadService.class)) {
            try {
                Intent service = new Intent(getApp(), QuickReadService.class);
                getApp().startService(service);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final long PUSH_DELAY = 5 * 1000;

    /**
     * Runs 5 s after each refresh. When isFirstLaunch() is false, the local cache is used
     * directly. Otherwise the server is asked, falling back to the cache on null.
     */
    private void scheduleDelayedPush() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // shouldPushNow runs first and records the hour when it returns true, so that hour
                // is used up even when the push-from-quick-read switch is off.
                if (shouldPushNow() && DynamicConfig.getInstance().isPushFromQr()) {
                    if (!isFirstLaunch()) {
                        loadCachedNewsAndPush();
                    } else {
                        getPresenter().requestNotifyNews("quick_read_push", getNewsSource(), getNewsChannel(), new QuickReadPresenter.NewsCallback() {
                            @Override
                            public void onResult(NewsItem news) {
                                if (news != null) {
                                    pushNotifyNews(news);
                                } else {
                                    loadCachedNewsAndPush();
                                }
                            }
                        });
                    }
                }
            }
        }, PUSH_DELAY);
    }

    // true once for every whole day from the second one on, counted from the stored start time
    private boolean shouldPushNow() {
        int hours = RelativeTimeFormatter.diffInHours(System.currentTimeMillis(), RefreshStats.getInstance().getInstallTime());
        boolean push;
        // Example: 48 h after the stored time it pushes and records 48. Another refresh at 48 h
        // does nothing, 49 h does nothing, and 72 h pushes again. Below 48 h it never pushes, and
        // the check holds only if the delayed push runs in such an exact hour.
        if (hours >= 48 && hours % 24 == 0 && RefreshStats.getInstance().getLastPushHours() != hours) {
            RefreshStats.getInstance().setLastPushHours(hours);
            push = true;
        } else {
            push = false;
        }
        return push;
    }

    /**
     * Takes the next cached item, removes it from the cache by id and pushes it. An empty cache
     * pushes nothing.
     */
    private void loadCachedNewsAndPush() {
        if (newsCache == null) {
            newsCache = new NewsCache();
        }
        newsCache.load(new DataCallback<NewsItem>() {
            @Override
            public void onResult(NewsItem news) {
                if (news != null) {
                    newsCache.remove(news.id);
                    pushNotifyNews(news);
                }
            }
        });
    }

    private void pushNotifyNews(NewsItem news) {
        // Skips an item already pushed and the item now shown in the notification.
        if (!PushRecords.isPushed(news.id) && (currentNews == null || !currentNews.equals(news))) {
            PushNotifier.getInstance().show(buildPushItem(news));
        }
    }

    /**
     * pushId is first set to a timestamp and then replaced by news.id, so the item goes out under
     * its news id. The list holds only this item.
     */
    private PushNewsItem buildPushItem(NewsItem news) {
        PushNewsItem item = PushNewsItem.create();
        item.source = "qr";
        item.pushId = String.valueOf(System.currentTimeMillis());
        item.title = news.title;
        if (news.images != null && news.images.size() > 0) {
            item.imageUrl = getCoverImage(news.images.get(0)).url;
        }
        news.markSelected();
        item.newsItem = news;
        item.pushId = news.id;
        ArrayList<NewsItem> items = new ArrayList<>();
        items.add(news);
        item.newsList = items;
        return item;
    }

    private String getResString(int res) {
        return getApp().getString(res);
    }

    /**
     * Synchronized together with the other view changes, because the worker thread, the main
     * thread and the image listener all touch remoteViews.
     */
    private synchronized void setNotifyText(int id, String text) {
        if (remoteViews != null) {
            remoteViews.setTextViewText(id, text);
        }
    }

    /**
     * Runs when the cover has loaded. The bitmap is set under the notifier lock, then
     * showNewsImage swaps the logo for the picture and reposts. A null bitmap or missing views
     * leaves the logo in place.
     */
    ImageLoadingListener imageLoadListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (remoteViews != null && loadedImage != null) {
                try {
                    synchronized (QuickReadNotifier.this) {
                        remoteViews.setImageViewBitmap(R.id.notify_news_iv, loadedImage);
                    }
                    showNewsImage(false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Requested at 64 x 54 dp. On any failure the image memory cache is cleared and the logo
     * stays.
     */
    private void loadNewsImage(String url) {
        try {
            ImageSize imageSize = new ImageSize(
                    DeviceUtils.dipToPx(BelvaLinApp.getInstance(), 64.0F),
                    DeviceUtils.dipToPx(BelvaLinApp.getInstance(), 54.0F));
            ImageLoadHelper.getInstance().loadImage(url, imageSize, ImageOptions.getRotatingColorOptions(), imageLoadListener);
        } catch (Throwable e) {
            e.printStackTrace();
            ImageLoadHelper.getInstance().clearMemoryCache();
        }
    }

    private BelvaLinApp getApp() {
        return BelvaLinApp.getInstance();
    }

    /**
     * Detaches the presenter, cancels every pending post and drops the views, the notification and
     * the singleton, so a later getInstance starts from scratch.
     */
    public synchronized void release() {
        if (presenter != null) {
            presenter.detach();
        }

        mainHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
        notification = null;
        remoteViews = null;
        notificationManager = null;
        instance = null;
    }

    private static final String TAG_CACHE = "quick_read";
}
