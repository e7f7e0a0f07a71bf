/*
 * Runs the app's main news screen: a tabbed pager of channel pages, top-bar buttons for offline
 * download, hot news and category editing, an optional side drawer, and update and guide popups.
 * Channels come from the cache, the database or the network through MainPresenter, or from
 * broadcasts, and every change passes through updateChannels or applyChannels, which rebuild the
 * adapter, the tab strip and the drawer list. Deep links that arrive before any channel is loaded
 * wait behind pendingDeepLink until onChannelsLoaded replays them. All delayed work is posted on
 * one main-thread handler that releaseResources clears. EventBus events delivered on the main
 * thread switch tabs, refresh lists, change the locale or share items.
 */
package com.belvalin.mvp.ui.main.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.flurry.android.FlurryAgent;
import com.marswin89.marsdaemon.RestartCounter;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.AppInfo;
import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.adapters.base.cache.ImageCacheManager;
import com.belvalin.config.AbTestManager;
import com.belvalin.config.AccountManager;
import com.belvalin.config.CateStore;
import com.belvalin.config.DynamicConfig;
import com.belvalin.config.NewsConfig;
import com.belvalin.config.PromConfig;
import com.belvalin.dialog.PopupDialog;
import com.belvalin.data.category.CategoryManager;
import com.belvalin.language.LanguageManager;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.logic.ReportManager;
import com.belvalin.mvp.ui.BaseFragment;
import com.belvalin.mvp.ui.category.EditCateActivity;
import com.belvalin.mvp.ui.feedback.FeedbackActivity;
import com.belvalin.mvp.ui.hot.HotNewsActivity;
import com.belvalin.mvp.ui.hot.presenter.HotNewsPresenter;
import com.belvalin.mvp.ui.hot.view.HotNewsView;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.channel.ChannelPagerAdapter;
import com.belvalin.mvp.ui.main.contract.MainView;
import com.belvalin.mvp.ui.main.contract.OfflineDownloadView;
import com.belvalin.mvp.ui.main.home.CategoryNavigator;
import com.belvalin.mvp.ui.main.home.GuidePopupManager;
import com.belvalin.mvp.ui.main.newslist.fragments.BaseNewsListFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.ForUNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.LocalNewsFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.NewsListFragment;
import com.belvalin.mvp.ui.main.newslist.fragments.SubscribeFragment;
import com.belvalin.mvp.ui.main.newslist.presenter.VideoPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.action.OfflineFavoritePresenter;
import com.belvalin.mvp.ui.main.newslist.utils.VideoPlayerRegistry;
import com.belvalin.mvp.ui.main.presenter.DeepLinkPresenter;
import com.belvalin.mvp.ui.main.presenter.MainDialogPresenter;
import com.belvalin.mvp.ui.main.presenter.MainPresenter;
import com.belvalin.mvp.ui.main.presenter.OfflineDownloadPresenter;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.mvp.ui.promotion.widgets.HourlyRewardsLayout;
import com.belvalin.model.ActivityResultData;
import com.belvalin.model.ChannelList;
import com.belvalin.model.IntBox;
import com.belvalin.model.IntPair;
import com.belvalin.model.ItemInfo;
import com.belvalin.model.Placeholder;
import com.belvalin.model.TextValue;
import com.belvalin.model.TypedText;
import com.belvalin.quickread.QuickReadNotifier;
import com.belvalin.res.R;
import com.belvalin.tracking.EventCounter;
import com.belvalin.utils.AppUpdater;
import com.belvalin.utils.ChannelCache;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.FlurryManager;
import com.belvalin.utils.ListUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.simple.imagebrowser.widgets.HackyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Serves as the view for MainPresenter, MainDialogPresenter, HotNewsPresenter and
 * OfflineDownloadPresenter, which attachPresenters attaches during initViews and releaseResources
 * detaches when the view is destroyed.
 */
public class MainFragment extends BaseFragment implements HotNewsView, MainView, OfflineDownloadView {
    /**
     * One shared random source supplies the jitter added to each hot news refresh delay.
     */
    private static final Random random = new Random();
    /**
     * Static, so it outlives this fragment. showUpdateDialog sets it as soon as it schedules the
     * dialog, before the delayed check decides whether to show it. The dialog's dismiss listener
     * and releaseResources clear it.
     */
    public static boolean updateDialogShowing = false;
    /**
     * scrollToForYou raises this flag, and its delayed task lowers it only when a For You fragment
     * was found to refresh.
     */
    public boolean scrolledToTop = false;
    private HackyViewPager viewPager = null;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Holds the channels the pager shows. applyChannels refills this same list and hands it to the
     * adapter, so both share one instance. channelsChanged compares incoming lists against it by
     * id and position.
     */
    private final ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
    private MainPresenter mainPresenter = new MainPresenter();
    /**
     * Every delayed task in this class goes through this main-looper handler, so
     * removeCallbacksAndMessages(null) in releaseResources cancels all of them at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ChannelPagerAdapter pagerAdapter = null;
    private RelativeLayout mainTopLayout;
    private MainDialogPresenter mainDialogPresenter = new MainDialogPresenter();
    private DeepLinkPresenter deepLinkPresenter = new DeepLinkPresenter();
    private HotNewsPresenter hotNewsPresenter = new HotNewsPresenter();
    private OfflineDownloadPresenter offlinePresenter = new OfflineDownloadPresenter();
    private TextView offlineButton;
    private TextView hotNewsButton;
    private ShareBarHelper shareHelper;
    private View hotNewsPoint;
    private PopupDialog updateDialog;
    private CategoryNavigator drawerNavigator = new CategoryNavigator();
    private DrawerLayout drawerLayout;
    /**
     * Each run fetches hot news and then posts itself again, so refreshes keep repeating until
     * refreshHotNews or releaseResources removes the callback.
     */
    private Runnable hotNewsRefresher = new Runnable() {
        @Override
        public void run() {
            if(hotNewsPresenter != null) {
                hotNewsPresenter.fetchHotNewsOnline();
            }

            scheduleHotNewsRefresh();
        }
    };

    /**
     * The offline-tip extra only switches to the first tab and skips link handling. Otherwise a
     * notification click also refreshes the quick-read notifier before the links are handled, or
     * deferred if no channels are loaded yet.
     */
    public void onNewIntent(Intent intent) {
        if (intent.getBooleanExtra("offline_news_tip", false)) {
            viewPager.setCurrentItem(0);
        } else {
            if (intent.getBooleanExtra("from_notify", false)) {
                QuickReadNotifier.getInstance().refresh("click_refresh");
            }

            handleIntentLinks(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Does nothing until onAppInfo has stored version info. After that, the broadcast re-shows the
     * update dialog.
     */
    BroadcastReceiver hideGuideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (appInfo != null) {
                showUpdateDialog();
            }
        }
    };

    BroadcastReceiver removeCateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Asks the presenter to reload the category list from the network after a category
            // removal broadcast.
            mainPresenter.fetchCategoriesFromNet();
        }
    };

    BroadcastReceiver channelUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unparcelling ChannelItem objects from the extras needs their class loader. Without
            // it, reading the list can fail to find the class.
            intent.setExtrasClassLoader(ChannelItem.class.getClassLoader());
            // This local list shadows the field, and onChannelsLoaded then compares it against the
            // field.
            ArrayList<ChannelItem> channels = intent.getParcelableArrayListExtra("channels");
            if (channels != null) {
                onChannelsLoaded(channels);
            }
        }
    };

    /**
     * The four receivers are registered in two places: channelUpdateReceiver in onResume, the
     * other three in registerReceivers. Exceptions are caught and printed so teardown in
     * releaseResources goes on.
     */
    private void unregisterReceivers() {
        try {
            getActivity().unregisterReceiver(channelUpdateReceiver);
            getActivity().unregisterReceiver(hideGuideReceiver);
            getActivity().unregisterReceiver(cityReceiver);
            getActivity().unregisterReceiver(removeCateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until onAppInfo runs. showUpdateDialog and its listeners read the version and name from
     * it.
     */
    private AppInfo appInfo;

    /**
     * Always stores the info, but shows the dialog right away only when AccountManager wants the
     * prompt and the activity isn't finishing. hideGuideReceiver can still show it later.
     */
    @Override
    public void onAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        if (AccountManager.getInstance().shouldShowUpdatePrompt()) {
            if (!isActivityFinishing()) {
                showUpdateDialog();
            }
        }
    }

    @Override
    public void onChannelsLoaded(List<ChannelItem> channels) {
        updateChannels(channels);
        handlePendingIntent(getActivity().getIntent());
    }

    @Override
    public void showNews(List<NewsItem> newsItems, boolean fromCache) {
        // Only the first item's timestamp is compared with the stored one.
        if (ListUtils.isNotEmpty(newsItems)) {
            showHotNewsHintDot(newsItems.get(0).timeStamp);
        }
    }

    /**
     * Shows the dot when the stored timestamp differs from the new one. For example, stored 1000
     * and new 1200 shows it, while equal values leave it as it was. This method never hides the
     * dot; openHotNews, the Placeholder event and initHotNews do.
     */
    private void showHotNewsHintDot(long newPublishTs) {
        long preTs = NewsConfig.getInstance().getTimestamp();
        if (preTs != newPublishTs) {
            hotNewsPoint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        mainTopLayout = findView(R.id.main_top_layout);
        attachPresenters();
        FlurryManager.getInstance().init(getActivity().getApplicationContext());
        initPager();
        initDrawer();
        loadChannels();
        registerReceivers();

        findView(R.id.btn_edit_cate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditCateActivity.class);
                startActivity(intent);
            }
        });
        initOfflineDownload();

        // The share bar exists only when MainActivity has a root layout. Otherwise shareHelper
        // stays null, and the share events are ignored.
        if (MainActivity.getInstance().rootLayout != null) {
            shareHelper = new ShareBarHelper(MainActivity.getInstance().rootLayout);
        }

        initHotNews();
        initRewards();

        // lazy init image cache manager
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageCacheManager.getInstance().init(getActivity().getApplicationContext());
            }
        }, 800);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        mainDialogPresenter.increaseAppStartCount();
        FlurryAgent.logEvent("app_use_time", true);
        mainDialogPresenter.showShareOrRatingDialog();
        deepLinkPresenter.attach(getActivity(), this);
        // If no channels are loaded yet, this only sets pendingDeepLink.
        handleIntentLinks(getActivity().getIntent());

        // bulletin guide and delayed tip event
        showGuides();

        mainPresenter.checkHasNewAppVersion();
        ActionDispatcher.dispatchPending();
        // Resending favorite drafts is attempted only while a network is available.
        if (DeviceUtils.isNetworkAvailable(getActivity())) {
            new OfflineFavoritePresenter().reSendFavoriteDraft();
        }

        // The quick-read tip waits 5 s after data setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainPresenter.showQuickReadTip();
            }
        },5000);
    }

    /**
     * In Hindi, a pending bulletin guide runs at 1500 ms, and the popup guide event moves back to
     * 8000 ms so the two don't overlap. Otherwise the guide event fires at 1500 ms. Both flags are
     * marked shown whether or not their guide was posted.
     */
    private void showGuides() {
        long delayMillis = 1500;
        if (LanguageManager.getInstance().isHindi(BelvaLinApp.getInstance())) {
            if (AccountManager.getInstance().shouldShowBulletinGuide()) {
                delayMillis = 8000;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isShown fails when hotNewsButton or any ancestor is hidden. That happens
                        // when initHotNews sets the button to GONE because 24-hour news is off for
                        // the language.
                        if (!isActivityFinishing() && hotNewsButton.isShown()) {
                            mainPresenter.showBulletinGuide();
                        }
                    }
                }, 1500);
            }

            AccountManager.getInstance().markBulletinGuideShown();
        }

        if (AccountManager.getInstance().shouldShowPopupGuide()) {
            // Posts a ChannelList of type 5, which the ChannelList handler turns into the offline
            // guide if AccountManager still allows it.
            postGuideEvent(delayMillis);
        }

        AccountManager.getInstance().markPopupGuideShown();
    }

    public void selectFirstTab() {
        if (!isScreenFinishing() && viewPager != null)
            viewPager.setCurrentItem(0);
    }

    public boolean isNotOnFirstTab() {
        return viewPager != null && viewPager.getCurrentItem() != 0;
    }

    public void refreshCurrentTab() {
        // A local tab with no city posts IntBox(0) instead of refreshing. Because that check comes
        // first, such a tab never reaches refreshList. Any other current page that isn't a
        // BaseNewsListFragment is left alone.
        Fragment currentFragment = pagerAdapter.getCurrentFragment();
        if (currentFragment instanceof LocalNewsFragment
                && TextUtils.isEmpty(CateStore.getInstance().getLocalCity())) {
            EventBus.getDefault().post(new IntBox(0));
        } else if (currentFragment instanceof BaseNewsListFragment) {
            BaseNewsListFragment newsListFragment = (BaseNewsListFragment) currentFragment;
            newsListFragment.refreshList();
        }
    }

    /**
     * With no selected channel id, it matches the channel whose keyword is "local"; otherwise it
     * matches by id, both case-insensitively. The loop never breaks, so the last match wins, and
     * it returns -1 when nothing matches. For example, with [for you, local, tech] and no selected
     * id, it returns 1.
     */
    private int findLocalTabIndex() {
        String cateId = CateStore.getInstance().getSelectedChannelId();
        int foundIndex = -1;
        for (int index = 0; index < channels.size(); index++) {
            ChannelItem channel = channels.get(index);
            if (TextUtils.isEmpty(cateId)) {
                if (channel.keyword.equalsIgnoreCase("local")) {
                    foundIndex = index;
                }
            } else if (channel.id.equalsIgnoreCase(cateId)) {
                foundIndex = index;
            }
        }

        return foundIndex;
    }

    public void showUpdateDialog() {
        // Builds the dialog 500 ms later, and only if the activity is alive and resumed, the build
        // isn't a test build, and no update dialog is already showing. Repeated calls while the
        // dialog is up therefore create no second one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!getActivity().isFinishing() && MainPresenter.isActivityResumed()
                        && !BelvaLinApp.isTestBuild() && (updateDialog == null || !updateDialog.isShowing())) {
                    updateDialog = new PopupDialog(getActivity());
                    if (AppUpdater.getInstance().isApkDownloaded(appInfo)) {
                        // A null app name leaves only the downloaded-tip text; otherwise the name
                        // is followed by one space.
                        String appName = appInfo.appName == null ? "" : appInfo.appName + " ";
                        String message = appName + getStringSafe(R.string.apk_downloaded_tip);
                        updateDialog.setMessage(message);
                    } else {
                        String title = getStringSafe(R.string.new_app_version) + appInfo.versionName;
                        updateDialog.setTitle(title);
                        updateDialog.setMessage(appInfo.appName);
                    }

                    // When wasCancelledManually is false, the dismiss logs a cancel with false;
                    // the cancel button logs its own cancel with true. Clearing both references
                    // lets the next call build a fresh dialog.
                    updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (updateDialog != null && !updateDialog.wasCancelledManually()) {
                                AnalyticsEvents.logUpdateCancel(appInfo.versionName, false);
                            }

                            updateDialog = null;
                            updateDialogShowing = false;
                        }
                    });
                    updateDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsEvents.logUpdateCancel(appInfo.versionName, true);
                        }
                    });
                    updateDialog.setConfirmListener(new View.OnClickListener() {
                        // An already downloaded APK is installed directly. Otherwise the presenter
                        // starts the update, and only that path logs a confirm.
                        @Override
                        public void onClick(View v) {
                            if (AppUpdater.getInstance().isApkDownloaded(appInfo)) {
                                AppUpdater.getInstance().installApk();
                            } else {
                                mainPresenter.updateApplication(appInfo);
                                AnalyticsEvents.logUpdateConfirm(appInfo.versionName, "popup");
                            }
                        }
                    }).show();

                    AnalyticsEvents.logUpdateShow(appInfo.versionName, "popup");
                }
            }
        }, 500);

        // Set immediately, even if the delayed check later declines to show the dialog.
        updateDialogShowing = true;
    }

    private void selectTab(String key) {
        // Proceeds unless the key is "local" and the stored city is exactly the empty string. It
        // then either selects the channel in a NewsListFragment or refreshes a SubscribeFragment;
        // any other page type is ignored.
        if (!"local".equals(key) || !"".equals(CateStore.getInstance().getLocalCity())) {
            if(pagerAdapter != null){
                if(pagerAdapter.getCurrentFragment() instanceof NewsListFragment) {
                    NewsListFragment newsListFragment = (NewsListFragment) pagerAdapter.getCurrentFragment();
                    newsListFragment.selectChannel(key);
                }else if(pagerAdapter.getCurrentFragment() instanceof SubscribeFragment){
                    SubscribeFragment subscribeFragment = (SubscribeFragment)pagerAdapter.getCurrentFragment();
                    subscribeFragment.refreshSubscribe();
                }
            }
        }
    }

    /**
     * Stays null unless initRewards finds the layout, which is why releaseResources stops it only
     * when set.
     */
    private HourlyRewardsLayout rewardsLayout;

    @Deprecated
    private void initRewards() {
        // The layout is looked up only for a timer promotion outside drawer mode. Its click
        // listener does nothing.
        if (PromConfig.hasTimerProm() && !AbTestManager.getInstance().isDrawerMode()) {
            rewardsLayout = findView(R.id.hourly_rewards);
            rewardsLayout.setRewardClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private void initDrawer() {
        // Drawer mode hides the tab bar, turns off swiping between pages and shows the toggle, so
        // the drawer is the only way to change channel. Otherwise the drawer is locked closed.
        // viewPager must already exist, so this runs after initPager.
        drawerLayout = findView(R.id.drawer_layout);
        if (AbTestManager.getInstance().isDrawerMode()) {
            findView(R.id.tab_bar_layout).setVisibility(View.GONE);
            viewPager.setScrollEnable(false);
            View toggle = findView(R.id.iv_drawer_toggle);
            toggle.setVisibility(View.VISIBLE);
            toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }
            });
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

    }

    private void postGuideEvent(long time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(ChannelList.withType(5));
            }
        }, time);
    }

    /**
     * Uses the channels already in the adapter. If there are none, it keeps only a flag and not
     * the intent, so handlePendingIntent later replays the activity's current intent.
     */
    private void handleIntentLinks(Intent intent) {
        List<ChannelItem> localChannels = null;
        if (pagerAdapter != null) {
            localChannels = pagerAdapter.getChannels();
        }

        if (ListUtils.isNotEmpty(localChannels)) {
            deepLinkPresenter.handleDeepLink(intent, localChannels, viewPager);
            mainPresenter.handleCateIntent(intent, localChannels, viewPager);
        } else {
            pendingDeepLink = true;
        }
    }

    private void changeLocale(String lang) {
        // An empty language is ignored. Otherwise the resources' locale is switched, and the
        // cached channels are reapplied unconditionally so the tabs are rebuilt, after which the
        // presenter fetches the chosen channel.
        if (!TextUtils.isEmpty(lang)) {
            Resources res = getResources();
            Configuration config = res.getConfiguration();
            config.locale = new Locale(lang);
            res.updateConfiguration(config, res.getDisplayMetrics());

            List<ChannelItem> cachedChannels = ChannelCache.getInstance().getCachedChannels();
            applyChannels(cachedChannels);
            mainPresenter.fetchChosenChannel();
        }
    }

    private boolean channelsChanged(List<ChannelItem> serverChannels) {
        // A null or empty list counts as unchanged, so it never clears the tabs. Equal sizes
        // compare ids in order: [a,b,c] against [a,c,b] differs at index 1 and returns true.
        // Different sizes return true at once.
        if (serverChannels == null || serverChannels.size() == 0) {
            return false;
        }

        if (channels.size() == serverChannels.size()) {
            for (int index = 0; index < serverChannels.size(); index++) {
                if (!channels.get(index).id.equals(serverChannels.get(index).id)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Set when links arrive before any channel is loaded; cleared after handlePendingIntent
     * replays them.
     */
    private boolean pendingDeepLink = false;

    private void handlePendingIntent(Intent intent) {
        if (pendingDeepLink) {
            handleIntentLinks(intent);
            pendingDeepLink = false;
        }
    }

    /**
     * Only a changed list is applied, and not while the activity is finishing.
     */
    private void updateChannels(List<ChannelItem> newest) {
        if (channelsChanged(newest)) {
            if (!isActivityFinishing()) {
                applyChannels(newest);
            }
        }
    }

    private void applyChannels(List<ChannelItem> newest) {
        // Normalizes the incoming list in place before copying it. Unlike updateChannels, it never
        // checks for change, and it always resets to the first tab, caches the channels and
        // rebinds the drawer.
        CategoryManager.normalizeChannels(newest);
        channels.clear();
        channels.addAll(newest);
        pagerAdapter.setChannels(channels);
        pagerAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages, and rebinding the strip
        // redraws the tab titles for the new list.
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        ChannelCache.getInstance().cacheChannels(channels);
        initDrawerCates(newest);
    }

    private void initDrawerCates(List<ChannelItem> newest) {
        // Runs only in drawer mode. An empty list leaves the old binding. A tap closes the drawer,
        // jumps to the page without animation, saves the index and posts IntBox(0), just like a
        // tab-strip selection.
        if (AbTestManager.getInstance().isDrawerMode()) {
            ListView cateList = findView(R.id.drawer_cate_list);
            if (ListUtils.isNotEmpty(newest)) {
                drawerNavigator.bindCategories(cateList, newest,
                        new CategoryNavigator.CategoryClickListener() {
                            @Override
                            public void onCategorySelected(final int index) {
                                drawerLayout.closeDrawer(Gravity.RIGHT);
                                viewPager.setCurrentItem(index, false);
                                ChannelCache.getInstance().saveSelectedIndex(index);
                                EventBus.getDefault().post(new IntBox(0));
                            }
                        });
            }
        }
    }

    /**
     * The top bar's download button starts the offline download of the channels (or shows the news
     * already downloaded), and shows its progress; at its end a popup tells how many stories came.
     */
    private void initOfflineDownload() {
        offlineButton = findView(R.id.btn_offline_download);
        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlinePresenter.clickDownloadBtn();
            }
        });
        offlinePresenter.setOnProgressListener(new OfflineDownloadPresenter.ProgressListener() {
            @Override
            public void onProgress(int percentage) {
                // 0 to 99 shows the progress text, such as 42. Any other value, including
                // negatives, restores the label, and only exactly 100 also shows the tips popup
                // with the download count.
                if (percentage >= 0 && percentage < 100) {
                    offlineButton.setText(getString(R.string.offline_downloading, percentage));
                    return;
                }
                offlineButton.setText(R.string.offline_download);
                if (percentage == 100) {
                    mainPresenter.showOfflineDownloadedTipsWindow(getTopBarLayout(), offlinePresenter.getDownloadCount());
                }
            }
        });
    }

    /**
     * A tap on the download button after a download: the first tab, which lists the downloaded news.
     */
    @Override
    public void showDownloadedNews() {
        viewPager.setCurrentItem(0);
    }

    /**
     * The download guide gives way to the download.
     */
    @Override
    public void dismissGuide() {
        GuidePopupManager.dismissCurrentPopup();
    }

    /**
     * A download starts: the button shows its progress from 0.
     */
    @Override
    public void showDownloadStarted() {
        offlineButton.setText(getString(R.string.offline_downloading, 0));
    }

    /**
     * Also runs again after a locale change, so view lookups are cached in fields. Visibility
     * follows the language's 24-hour flag, the dot starts hidden, and fetching and scheduling
     * happen only when the flag is on.
     */
    private void initHotNews() {
        if (hotNewsButton == null) {
            hotNewsButton = findView(R.id.hot_news_btn);
        }

        hotNewsButton.setText(getStringSafe(R.string.bulletin));
        if (hotNewsPoint == null) {
            hotNewsPoint = findView(R.id.hot_news_point);
        }

        String lang = LanguageManager.getInstance().getLanguageId(getContext());
        hotNewsButton.setVisibility(DynamicConfig.getInstance().isNewsIn24h(lang) ? View.VISIBLE : View.GONE);
        hotNewsPoint.setVisibility(View.GONE);
        hotNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logHotNews24();

                openHotNews();
            }
        });

        if (DynamicConfig.getInstance().isNewsIn24h(lang) && hotNewsPresenter != null) {
            hotNewsPresenter.fetchHotNewsOnline();
            scheduleHotNewsRefresh();
        }
    }

    private void scheduleHotNewsRefresh() {
        if(handler != null) {
            // nextInt(300000) gives 0 to 299999, so each delay falls between 1,800,000 and
            // 2,099,999 ms.
            handler.postDelayed(hotNewsRefresher, 1800000 + random.nextInt(300000));
        }
    }

    private void openHotNews() {
        // Opening hot news hides the new-content dot.
        if (hotNewsPoint.getVisibility() == View.VISIBLE) {
            hotNewsPoint.setVisibility(View.GONE);
        }

        startActivity(new Intent(getActivity(), HotNewsActivity.class));
    }

    private void initPager() {
        // Two page listeners are set: the pager's hides the keyboard, and the one given to the tab
        // strip saves the selected index and posts IntBox(0). The adapter is created here, but
        // applyChannels is what sets it on the pager.
        viewPager = findView(R.id.pager);
        tabStrip = findView(R.id.indicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                hideKeyboard();
            }
        });

        // b returns black, and a and c return belvalin_red. a(int) ignores its position and calls
        // selectTab with the cached selected channel name when that name isn't empty.
        tabStrip.setTextProvider(new com.astuetz.a_2() {

            @Override
            public int b() {
                return getResources().getColor(android.R.color.black);
            }

            @Override
            public int a() {
                return getResources().getColor(R.color.belvalin_red);
            }

            @Override
            public int c() {
                return getResources().getColor(R.color.belvalin_red);
            }

            @Override
            public void a(int position) {
                String channelName = ChannelCache.getInstance().getSelectedChannelName();
                if (!TextUtils.isEmpty(channelName)) {
                    selectTab(channelName);
                }
            }
        });
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ChannelCache.getInstance().saveSelectedIndex(position);
                EventBus.getDefault().post(new IntBox(0));
            }
        });
        pagerAdapter = new ChannelPagerAdapter(createPagerFragmentManager());
    }

    private FragmentManager createPagerFragmentManager() {
        // Framework fragments only gained getChildFragmentManager in API 17, so older devices host
        // the pages in the activity's manager.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                ? getFragmentManager() : getChildFragmentManager();
    }

    /**
     * channelUpdateReceiver is left out here because onResume registers it.
     */
    private void registerReceivers() {
        getActivity().registerReceiver(hideGuideReceiver, new IntentFilter("com.belvalin.hide.guide"));
        getActivity().registerReceiver(cityReceiver, new IntentFilter("com.belvalin.city"));
        getActivity().registerReceiver(removeCateReceiver, new IntentFilter("com.belvalin.remove.cate.item"));
    }

    private void loadChannels() {
        // An empty cache falls back to the database through the presenter. Otherwise the cached
        // list goes through the change check.
        List<ChannelItem> cachedChannels = ChannelCache.getInstance().getCachedChannels();
        if (ListUtils.isEmpty(cachedChannels)) {
            mainPresenter.loadCategoriesFromDb();
        } else {
            updateChannels(cachedChannels);
        }
    }

    private void attachPresenters() {
        // Attaching the dialog presenter also starts its keep-alive service.
        mainDialogPresenter.attach(getActivity(), this);
        mainDialogPresenter.startKeepAliveService();
        mainPresenter.attach(getActivity(), this);
        hotNewsPresenter.attach(getActivity(), this);
        offlinePresenter.attach(getActivity(), this);
    }

    BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the tabs from the cache, which resets to the first tab, then applies the
            // city. An intent without extras throws here, and the exception is caught and printed.
            try {
                Bundle bundle = intent.getExtras();
                String city = bundle.getString("city_name");
                List<ChannelItem> cachedChannels = ChannelCache.getInstance().getCachedChannels();

                applyChannels(cachedChannels);
                applyCity(city, intent.getExtras().getBoolean("auto_located"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Renames the local tab to the city. A city the user chose, rather than an auto-located
        // one, also selects that tab and refreshes it 100 ms later, once the page is current. The
        // channels are cached and persisted either way.
        private void applyCity(final String city, boolean isAutoLocated) {
            // update local tab title
            int localIndex = findLocalTabIndex();
            if (localIndex != -1) {
                tabStrip.setTabText(localIndex, city);
                if(!isAutoLocated) {
                    viewPager.setCurrentItem(localIndex);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLocalTab();
                        }
                    },100);
                }
            }
            ChannelCache.getInstance().cacheChannels(channels);
            persistChannels();
        }

        private void refreshLocalTab() {
            // Returns early when there is no adapter or no page yet.
            if (pagerAdapter == null || pagerAdapter.getCount() <= 0)
                return;

            // 如果选中的是本地tab, 刷新数据
            Fragment currentFragment = pagerAdapter.getCurrentFragment();
            if (currentFragment != null && currentFragment instanceof LocalNewsFragment) {
                LocalNewsFragment fragment = (LocalNewsFragment) currentFragment;
                fragment.refreshLocalNews();
            }
        }

        private void persistChannels() {
            // Saves the full channel list, normalized first, and only when it isn't empty.
            List<ChannelItem> cachedChannels = ChannelCache.getInstance().getAllChannels();
            if (!ListUtils.isEmpty(cachedChannels)) {
                CategoryManager.normalizeChannels(cachedChannels);
                ChannelCache.getInstance().saveChannels(cachedChannels);
            }
        }
    };

    @Override
    public boolean isScreenFinishing() {
        return isActivityFinishing();
    }

    @Override
    public void openFeedback() {
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    public void scrollToForYou() {
        // Reads the current fragment right after switching to the first tab. The refresh waits 50
        // ms, and scrolledToTop stays raised if no fragment was found.
        scrolledToTop = true;

        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }

        final ForUNewsFragment forYouFragment = (ForUNewsFragment) pagerAdapter.getCurrentFragment();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (forYouFragment != null) {
                    forYouFragment.refreshForYou();
                    scrolledToTop = false;
                }
            }
        }, 50);
    }

    @Override
    public ViewGroup getWindowDecorView() {
        return (ViewGroup) MainFragment.this.getActivity().getWindow().getDecorView();
    }

    @Override
    public ViewGroup getTopBarLayout() {
        return mainTopLayout;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused, a null window token is passed.
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus() == null ? null : getActivity()
                .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void releaseResources() {
        // Flushes counters and actions, unregisters receivers, and detaches presenters. Clearing
        // the handler here cancels the hot news loop and every pending dialog, guide or tip. The
        // static flags are reset so a new instance starts clean, and the image memory cache is
        // emptied.
        EventCounter.getInstance().flush(getActivity().getApplicationContext());
        unregisterReceivers();
        mainPresenter.detach();
        mainDialogPresenter.detach();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        ActionDispatcher.getInstance().flushActions();
        RestartCounter.clearWhenAppQuit(getActivity().getApplicationContext());
        updateDialogShowing = false;
        MainActivity.isAppForeground = false;
        ImageLoader.getInstance().getMemoryCache().clear();
        hotNewsPresenter.detach();
        offlinePresenter.detach();
        if (rewardsLayout != null) {
            rewardsLayout.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Resources are released before super.onDestroyView runs.
        releaseResources();
        DetailUtils.clear();
        GuidePopupManager.dismissCurrentPopup();
        super.onDestroyView();
    }

    public void onEventMainThread(HourlyRewardsLayout.Reserved event) {
    }

    public void onEventMainThread(IntPair intPair) {
        // first picks the action and second the page index. 1 reapplies the cache if it changed,
        // and 2 only jumps. 3 reapplies before jumping, because applyChannels resets to the first
        // tab and would undo an earlier jump.
        switch (intPair.first) {
            case 1:
                updateChannels(ChannelCache.getInstance().getCachedChannels());
                break;
            case 2:
                viewPager.setCurrentItem(intPair.second);
                break;
            case 3:
                updateChannels(ChannelCache.getInstance().getCachedChannels());
                viewPager.setCurrentItem(intPair.second);
                break;
        }
    }

    public void onEventMainThread(TypedText typedText) {
        // Type 1 switches the locale and then restarts hot news for the new language.
        switch (typedText.type) {
            case 1:
                changeLocale(typedText.text);
                refreshHotNews();
                break;
        }
    }

    private void refreshHotNews() {
        // Removing the pending refresher first keeps a single refresh chain, since initHotNews
        // schedules another.
        handler.removeCallbacks(hotNewsRefresher);
        initHotNews();
    }

    public void onEventMainThread(ActivityResultData activityResultData) {
        // Request type 4 jumps to the local tab when one is found.
        if (activityResultData.requestType == 4) {
            int localTabIndex = findLocalTabIndex();
            if (localTabIndex != -1) {
                viewPager.setCurrentItem(localTabIndex);
            }
        }
    }

    public void onEventMainThread(Placeholder event) {
        // Hides the hot news dot if it is showing.
        if (hotNewsPoint != null && hotNewsPoint.getVisibility() == View.VISIBLE) {
            hotNewsPoint.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ChannelList channelList) {
        // Type 2 remembers the page before jumping to the first tab, resets For You, and reloads
        // its feed only if the user was on page 0 or 1. Type 4 calls scrollToForYou. Type 5 shows
        // the offline guide while AccountManager allows it.
        switch (channelList.type) {
            case 2:
                int position = viewPager.getCurrentItem();
                viewPager.setCurrentItem(0);

                final ForUNewsFragment currentFragment = (ForUNewsFragment) pagerAdapter.getCurrentFragment();
                currentFragment.resetForYou();
                if (position == 0 || position == 1) {
                    currentFragment.reloadFeed();
                }
                break;
            case 4:
                scrollToForYou();
                break;
            case 5:
                if (AccountManager.getInstance().shouldShowOfflineGuide()) {
                    mainPresenter.showOfflineGuide();
                }
                break;
        }
    }

    public void onEventMainThread(ItemInfo itemInfo) {
        // Kind 1 shares the item with its index and subtitle, kind 2 stops sharing (both need
        // shareHelper), and kind 6 drops the item's video cache.
        switch (itemInfo.kind) {
            case 1:
                if (shareHelper != null) {
                    shareHelper.shareItem(itemInfo.item, itemInfo.index, itemInfo.subtitle);
                }
                break;
            case 2:
                if (shareHelper != null) {
                    shareHelper.stopShare();
                }
                break;
            case 6:
                VideoPresenter.removeVideoCache(itemInfo.item);
                break;
        }
    }

    public void onEventMainThread(TextValue textValue) {
        // Builds a separate presenter attached with a null view, wraps the text as "target_url" in
        // an "al_applink_data" bundle on a VIEW intent, and routes it through deep-link handling
        // with the current channels and pager.
        DeepLinkPresenter deepLinkPresenter = new DeepLinkPresenter();
        deepLinkPresenter.attach(getActivity(), null);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        bundle.putString("target_url", textValue.text);
        intent.putExtra("al_applink_data", bundle);

        deepLinkPresenter.handleIntent(intent, channels, viewPager);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every registered video player stops when the fragment is hidden.
        if(hidden){
            VideoPlayerRegistry.stopAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mainPresenter.onPause();
        // Sharing stops when the screen pauses.
        if (shareHelper != null) {
            shareHelper.stopShare();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mainPresenter.onResume();
        // channelUpdateReceiver is registered on every resume and unregistered in
        // releaseResources.
        getActivity().registerReceiver(channelUpdateReceiver,
                new IntentFilter("news.category.update"));
        // The database reload runs when either the cache or the shown list is empty.
        if (ChannelCache.getInstance().getCachedChannels().size() == 0 || channels.size() == 0) {
            mainPresenter.loadCategoriesFromDb();
        }

        ReportManager.getInstance().reportSession();
        scheduleDetailPreload();
        // Returning users also get the delayed tip event and resumed APK downloads.
        if(AccountManager.getInstance().isReturningUser()){
            scheduleTipEvent();
            AppUpdater.getInstance().resumeDownloads();
        }
        mainPresenter.checkPromotionCode();
    }

    private void scheduleTipEvent() {
        // Posts only when the popup guide is no longer pending, which showGuides marks on first
        // launch. The type 5 handler then checks shouldShowOfflineGuide again.
        if (!AccountManager.getInstance().shouldShowPopupGuide()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(ChannelList.withType(5));
                }
            }, 5000);
        }
    }

    private void scheduleDetailPreload() {
        // Preloading details waits 5000 ms for returning users and 100 ms otherwise.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DetailUtils.preloadDetail();
            }
        }, AccountManager.getInstance().isReturningUser() ? 5000 : 100);
    }
}
