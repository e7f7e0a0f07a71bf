/*
 * Drives the main screen. On attach it decides whether to refetch the channel list, hands
 * app-update checks to an UpdatePresenter and creates the GuidePopupManager that every guide and
 * tip method uses. Channel lists reach the view through categoryListener or the chosen-channels
 * callback, and both first check that a view is still attached. A static resumed flag, switched by
 * onResume and onPause, gates the offline guide shown from GuideHandler messages. detach tears
 * down the update presenter, any queued handler messages and the guide manager, and the guide
 * methods depend on attach having run because guideMgr is only assigned there.
 */
package com.belvalin.mvp.ui.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.beans.AppInfo;
import com.belvalin.beans.ChannelItem;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.category.listener.CategoryListener;
import com.belvalin.data.category.CategoryManager;
import com.belvalin.config.AppSettings;
import com.belvalin.config.ChannelSettings;
import com.belvalin.config.QuickReadLockScreenConfig;
import com.belvalin.config.QuickReadTipsConfig;
import com.belvalin.dialog.PopupDialog;
import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.contract.MainView;
import com.belvalin.mvp.ui.main.home.GuidePopupManager;
import com.belvalin.mvp.ui.newsdetail.presenter.PromotionPresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.CategoryLoader;
import com.belvalin.push.common.PushNotificationManager;
import com.belvalin.push.common.PushStatistics;
import com.belvalin.push.common.registry.PushRegistry;
import com.belvalin.quickread.QuickReadNotifier;
import com.belvalin.update.UpdatePresenter;
import com.belvalin.utils.ChannelCache;
import com.belvalin.utils.ChannelUtils;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.PrefUtils;
import com.belvalin.utils.time.DateUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class MainPresenter extends BasePresenter<MainView> {

    /**
     * Static so the static GuideHandler can read it without a presenter; onResume sets it and
     * onPause clears it.
     */
    private static boolean activityResumed = false;
    /**
     * Static, so one CategoryManager and its loaded state are shared by every MainPresenter
     * instance.
     */
    private static CategoryManager categoryManager = new CategoryManager();

    private UpdatePresenter updatePresenter = new UpdatePresenter();

    private GuidePopupManager guideMgr;

    /**
     * The handler holds the presenter only weakly, and detach drops its queued messages, so a
     * pending message does not keep a detached presenter in use.
     */
    private GuideHandler handler = new GuideHandler(this);

    private CategoryLoader latestLoader = ApiProvider.getCategoryLoader();

    /**
     * Shared by the network load and the database load; a result that arrives after the view has
     * been detached is dropped.
     */
    private CategoryListener categoryListener = new CategoryListener() {
        @Override
        public void onCategoriesLoaded(List<ChannelItem> categories) {
            if (getView() != null) {
                getView().onChannelsLoaded(categories);
            }
        }
    };

    private boolean isWifiNetwork() {
        return DeviceUtils.isWifi(getContext());
    }

    /**
     * Wipes the whole "first.in" preference file, so the next isFirstInApp call reports a first
     * launch again.
     */
    public static void clearFirstInPref(Context context) {
        PrefUtils.getPreferences(context, "first.in").edit().clear().apply();
    }

    /**
     * Starts from "refresh needed" and turns it off only when a last-fetch time is stored, parses,
     * and daysBetween gives a period below 1, such as 0. An empty stored string or any parse or
     * date exception leaves the result true.
     */
    private boolean needsCategoryRefresh() {
        boolean refreshNeeded = true;
        String lastFetch =  AppSettings.getInstance().getLastCategoryFetchTime();
        if (!lastFetch.isEmpty()) {
            try {
                Date now = new Date();
                Date savedDate = DateUtils.getDateTimeFormat().parse(lastFetch);
                int period = DateUtils.daysBetween(now, savedDate);
                if (period < 1) {
                    refreshNeeded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return refreshNeeded;
    }

    public static boolean isActivityResumed() {
        return activityResumed;
    }

    /**
     * super.attach must run first because fetchLatestCategories can reach isWifiNetwork and
     * isFirstInApp synchronously, and both read getContext.
     */
    @Override
    public void attach(Context context, MainView view) {
        super.attach(context, view);
        fetchLatestCategories();
        guideMgr = new GuidePopupManager(context);
        updatePresenter.attach(context, view);
    }

    public void checkHasNewAppVersion() {
        updatePresenter.checkHasNewAppVersion();
    }

    public void checkPromotionCode() {
        new PromotionPresenter().checkPromotionCode();
    }

    @Override
    public void detach() {
        // removeCallbacksAndMessages(null) drops every queued GuideHandler message, so no guide is
        // shown after detach.
        super.detach();
        updatePresenter.detach();
        handler.removeCallbacksAndMessages(null);
        if (guideMgr != null) {
            guideMgr.unregister();
        }
    }

    public void fetchCategories() {
        // Fetches when the stored list is stale or the device is on Wi-Fi, but not on a first
        // launch. Because of short-circuiting, isFirstInApp, which consumes the first-launch flag,
        // is only called when one of the first two conditions holds.
        if ((needsCategoryRefresh() || isWifiNetwork()) && !isFirstInApp()) {
            // 拉取最新的 category list
            categoryManager.fetchFromNet(categoryListener);
        }
    }

    /**
     * Unconditional variant of fetchCategories that skips the staleness, Wi-Fi and first-launch
     * checks.
     */
    public void fetchCategoriesFromNet() {
        // 拉取最新的 category list
        categoryManager.fetchFromNet(categoryListener);
    }

    public void fetchChosenChannel() {
        // 频道手动定制是否生效
        if (ChannelSettings.getInstance().isCustomChannelEnabled()) {
            categoryManager.fetchChosenChannels(new ResultCallback<List<ChannelItem>>() {
                @Override
                public void onComplete(RequestContext ctx, List<ChannelItem> items) {
                    // Null results, empty and single-item lists are ignored. Any other list becomes
                    // the chosen channels and is pushed to the view.
                    if (items != null && items.size() > 1) {
                        // The received list is cached and merged into the manager's channels
                        // before the view sees it.
                        ChannelCache.getInstance().cacheChannels(items);
                        categoryManager.updateChannels(items, ChannelCache.getInstance().getAllChannels());
                        if (getView() != null) {
                            getView().onChannelsLoaded(items);
                        }
                    }
                }
            });
        }
    }

    /**
     * When the settings ask for a check, the server is asked whether the selected channels are out
     * of date. Only a true answer marks the category as changed and runs fetchCategories, so a
     * false or null answer fetches nothing. Without the check, fetchCategories runs at once with
     * its own gates.
     */
    public void fetchLatestCategories() {
        if (ChannelSettings.getInstance().isCategoryCheckNeeded()) {
            latestLoader.checkLatest(ChannelCache.getInstance().getSelectedChannels(), new BooleanCallback() {
                @Override
                public void onResult(RequestContext ctx, Boolean value) {
                    if (value != null && value) {
                        ChannelSettings.getInstance().setCategoryChanged(true);
                        fetchCategories();
                    }
                }
            });
        } else {
            fetchCategories();
        }
    }

    public GuidePopupManager getGuideMgr() {
        return guideMgr;
    }

    /**
     * Selects the pager page for the channel keyword in the "category" extra when it is found.
     * Push bookkeeping needs a non-empty category but not a match, so a push for an unknown
     * channel is still logged, cancelled and removed.
     */
    public void handleCateIntent(Intent intent, List<ChannelItem> categories,
                                 ViewPager viewPager) {
        if (intent != null && intent.hasExtra("category")) {
            String cate = intent.getStringExtra("category");
            if (!TextUtils.isEmpty(cate)) {
                int index = ChannelUtils.indexOf(categories, cate);
                if (index != -1 && viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
                String pushId = intent.getStringExtra("push_id");
                if (!TextUtils.isEmpty(pushId)) {
                    PushStatistics.logPushOpened(getContext(), pushId, "category");
                    // The notification id defaults to 0 when the extra is absent.
                    PushNotificationManager.cancelNotification(intent.getIntExtra("notify_id", 0));
                    PushRegistry.getInstance().remove(pushId);
                }
            }
        }
    }

    /**
     * Read-and-consume: the first call returns the default true and stores false, so later calls
     * return false until clearFirstInPref runs.
     */
    public boolean isFirstInApp() {
        boolean isFirst =  PrefUtils.getPreferences(getContext(), "first.in")
                .getBoolean("is_first_in", true);
        if (isFirst) {
            PrefUtils.getPreferences(getContext(), "first.in")
                    .edit().putBoolean("is_first_in", false).apply();
        }
        return isFirst;
    }

    public void loadCategoriesFromDb() {
        categoryManager.loadFromDb(categoryListener);
    }

    public void onResume() {
        activityResumed = true;
    }

    public void onPause() {
        activityResumed = false;
    }

    public void showBulletinGuide() {
        // Posted to the decor view, so the guide is shown in a later UI-thread pass; getView() is
        // read again inside the Runnable when it runs.
        getView().getWindowDecorView().post(new Runnable() {
            public void run() {
                guideMgr.showBulletinGuide(getView().getTopBarLayout());
            }
        });
    }

    /**
     * 显示离线下载完成数量的提示气泡
     */
    public void showOfflineDownloadedTipsWindow(ViewGroup container, int count) {
        // Needs both a container and a positive count, so a count of zero or less shows nothing.
        if (container!=null&&count > 0) {
            guideMgr.showStoriesDownloaded(container, count);
        }
    }

    public void showOfflineGuide() {
        getView().getWindowDecorView().post(new Runnable() {
            public void run() {
                guideMgr.showOfflineGuide(getView().getTopBarLayout());
            }
        });
    }

    /**
     * 显示流量提示
     */
    public void showNetSlowTip(ViewGroup container,View anchor) {
        // Only the anchor is checked; the container is passed on as given.
        if (anchor != null) {
            guideMgr.showNetSlowTip(container, anchor);
        }
    }

    public void showQuickReadTip() {
        // Shows only when no other dialog is open, the tip has not been shown and the config
        // allows it. The tip is marked shown before the dialog opens, so it is not offered again
        // even if dismissed.
        if (!BaseDialog.hasDialogShowing() && !QuickReadTipsConfig.getInstance().isTipShown() &&
                QuickReadTipsConfig.getInstance().shouldShowTip()) {
            Activity act = null;
            if (getContext() instanceof Activity) {
                act = (Activity) getContext();
            }
            // A non-Activity or finishing context cannot host the dialog, so the tip is skipped
            // and stays unmarked.
            if (act != null && !act.isFinishing()) {
                QuickReadTipsConfig.getInstance().markTipShown();
                PopupDialog dlg = new PopupDialog(getContext());
                dlg.setMessage(QuickReadTipsConfig.getInstance().getTipText());
                dlg.setConfirmListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Confirming turns quick read on and starts its service; tip function 2
                        // also enables the lock-screen display, and each change is marked as
                        // modified.
                        QuickReadLockScreenConfig.getInstance().setShowQuickRead(true);
                        QuickReadNotifier.getInstance().startQuickReadService();
                        QuickReadLockScreenConfig.getInstance().markQuickReadModified();
                        if (QuickReadTipsConfig.getInstance().getTipFunc() == 2) {
                            QuickReadLockScreenConfig.getInstance().setShowLockScreen(true);
                            QuickReadLockScreenConfig.getInstance().markLockScreenModified();
                        }
                    }
                });
                dlg.show();
            }
        }
    }

    public void updateApplication(AppInfo appInfo) {
        updatePresenter.updateApplication(appInfo);
    }

    /**
     * Shows the offline guide for a queued message only while the presenter is still reachable and
     * the activity is resumed. It expects the presenter's view to still be attached.
     */
    static class GuideHandler extends Handler {
        WeakReference<MainPresenter> presenterRef;

        public GuideHandler(MainPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        public void handleMessage(Message msg) {
            MainPresenter presenter = presenterRef.get();
            if (presenter != null && activityResumed) {
                ViewGroup container = presenter.getView().getTopBarLayout();
                presenter.getGuideMgr().showOfflineGuide(container);
            }
        }

    }
}
