/*
 * Hosts up to three tab fragments in one container and switches them with selectTab, which hides
 * the shown fragment, shows or adds the chosen one and records it in currentTab. Tab clicks, the
 * back key, new intents and EventBus messages all end in selectTab, and the promotion tab comes
 * and goes through showPromotionTab. The home badge is posted on a timer in onResume and cancelled
 * in onPause. A static instance lets other code reach the live screen; it is set in preInit and
 * cleared in onDestroy.
 */
package com.belvalin.mvp.ui.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.adapters.vh.recycler.news.video.player.PlaybackManager;
import com.belvalin.adapters.vh.recycler.news.video.player.PlayerManager;
import com.belvalin.config.PromConfig;
import com.belvalin.model.EventMessage;
import com.belvalin.model.BundleHolder;
import com.belvalin.mvp.ui.BaseLoginActivity;
import com.belvalin.mvp.ui.main.contract.BadgeView;
import com.belvalin.mvp.ui.main.contract.MainTabCallbacks;
import com.belvalin.mvp.ui.main.contract.QuitView;
import com.belvalin.mvp.ui.main.fragments.MainFragment;
import com.belvalin.mvp.ui.main.home.HomeBadgeConfig;
import com.belvalin.mvp.ui.main.home.VideoBadgeConfig;
import com.belvalin.mvp.ui.main.newslist.fragments.VideoCategoryNewsFragment;
import com.belvalin.mvp.ui.main.presenter.DeepLinkPresenter;
import com.belvalin.mvp.ui.main.presenter.NotificationPresenter;
import com.belvalin.mvp.ui.main.presenter.QuitPresenter;
import com.belvalin.mvp.ui.promotion.checkin.PromotionFragment;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.res.R;

import de.greenrobot.event.EventBus;

/**
 * The main screen, host of the top-level tabs: the home tab (MainFragment with the channel tabs)
 * and the video tab, and the promotion tab (the check-in page) while PromConfig's switch is on. Its
 * bottom bar switches between them, shows their badges and the user's unread notification count.
 * Back goes to the home tab, then to its first channel, and then quits on a second press within
 * 1.5 s.
 */
public class MainActivity extends BaseLoginActivity implements MainTabCallbacks, BadgeView, QuitView {
    /**
     * These indexes are also positions in tabViews, values of currentTab and values of the
     * "tab_index" event extra.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_VIDEO = 1;
    private static final int TAB_PROMOTION = 2;

    /**
     * Set in preInit, and cleared in onDestroy only while it still points at this screen.
     */
    private static MainActivity instance;
    /**
     * True from the main screen's start until MainFragment lets go of the screen.
     */
    public static boolean isAppForeground = false;
    /**
     * The promotion tab's index in the bottom bar; -1 while the bar has none.
     */
    public static int promotionTabIndex = -1;

    public ViewGroup rootLayout;
    private View bottomBar;
    private TextView[] tabViews;
    private View homeBadge;
    private View videoBadge;
    private TextView notificationCountView;
    private MainFragment mainFragment;
    private VideoCategoryNewsFragment videoFragment;
    private PromotionFragment promotionFragment;
    /**
     * -1 means no tab yet, so the first selectTab has nothing to hide.
     */
    private int currentTab = -1;
    private QuitPresenter quitPresenter = new QuitPresenter();
    private NotificationPresenter notificationPresenter = new NotificationPresenter();
    /**
     * Kept as one object so that onPause can remove exactly the callback that onResume posted.
     */
    private Runnable homeBadgeTask = new Runnable() {
        @Override
        public void run() {
            showHomeBadge();
        }
    };

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * The main screen while it is up and not finishing, for a dialog that needs an activity;
     * otherwise null.
     */
    public static Context getActiveContext() {
        return instance != null && !instance.isFinishing() ? instance : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void preInit() {
        super.preInit();
        instance = this;
        isAppForeground = true;
    }

    @Override
    protected void initPresenters() {
        quitPresenter.attach(this, this);
        notificationPresenter.attach(this, this);
    }

    @Override
    protected void initData() {
        rootLayout = findViewByIdAndCast(R.id.root_layout);
        bottomBar = findViewById(R.id.bottom_bar);
        homeBadge = findViewById(R.id.home_badge);
        videoBadge = findViewById(R.id.video_badge);
        notificationCountView = findViewByIdAndCast(R.id.tv_notification_count);
        // The order must follow the TAB_ constants, because selectTab and the event handler index
        // this array by them.
        tabViews = new TextView[]{findViewByIdAndCast(R.id.tab_home), findViewByIdAndCast(R.id.tab_video), findViewByIdAndCast(R.id.tab_promotion)};
        tabViews[TAB_HOME].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeTabClick();
            }
        });
        tabViews[TAB_VIDEO].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoTabClick();
            }
        });
        tabViews[TAB_PROMOTION].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TAB_PROMOTION);
            }
        });
        // Runs before mainFragment exists; this works only because promotionFragment is still null
        // here, so the branch that selects the home tab is skipped.
        showPromotionTab(PromConfig.isPromSwitchOn());

        mainFragment = new MainFragment();
        // This first call adds mainFragment to the container, since currentTab is -1 and the
        // fragment is not yet added.
        selectTab(TAB_HOME);
        // The home tab loads its news fresh at start.
        HomeBadgeConfig.getInstance().markRefreshed();
        // Registered after the tabs are built, because the event handlers call selectTab.
        EventBus.getDefault().register(this);
        // A link to the app's site that the splash handed over from a closed app opens in the app's browser.
        String targetUrl = getIntent().getStringExtra(DeepLinkPresenter.KEY_TARGET_URL);
        if (!TextUtils.isEmpty(targetUrl)) {
            BrowserActivity.start(this, targetUrl);
        }
    }

    private void onHomeTabClick() {
        // A tap on the tab already shown refreshes its current channel and restarts the badge
        // timer instead of switching tabs.
        if (currentTab == TAB_HOME) {
            mainFragment.refreshCurrentTab();
            HomeBadgeConfig.getInstance().markRefreshed();
            hideHomeBadge();
        } else {
            selectTab(TAB_HOME);
        }
    }

    private void onVideoTabClick() {
        // The click is recorded and the badge hidden on every tap, whether or not the tab changes.
        VideoBadgeConfig.getInstance().markClicked();
        videoBadge.setVisibility(View.GONE);
        if (currentTab == TAB_VIDEO) {
            videoFragment.refreshList();
        } else {
            selectTab(TAB_VIDEO);
        }
    }

    /**
     * The promotion tab is in the bottom bar while the switch is on; when it goes, the check-in page
     * goes with it.
     */
    private void showPromotionTab(boolean on) {
        // onEventMainThread checks this index before it opens the promotion tab, so both kinds of
        // request are refused while the switch is off.
        promotionTabIndex = on ? TAB_PROMOTION : -1;
        tabViews[TAB_PROMOTION].setVisibility(on ? View.VISIBLE : View.GONE);
        // Home is selected before the removal so the container never shows a removed fragment, and
        // the bar comes back in case the check-in page had hidden it.
        if (!on && promotionFragment != null) {
            selectTab(TAB_HOME);
            fragmentManager.beginTransaction().remove(promotionFragment).commit();
            promotionFragment = null;
            setBarVisible(true);
        }
    }

    /**
     * Shows the tab's fragment and hides the others; a tab's fragment is added the first time it
     * is shown.
     */
    private void selectTab(int tab) {
        // A repeat call for the tab already shown does nothing, so no empty transaction is
        // committed.
        if (tab == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = getTabFragment(currentTab);
        if (current != null) {
            transaction.hide(current);
        }
        // The video and promotion fragments are made on their first selection; the home fragment
        // is made in initData.
        if (tab == TAB_VIDEO && videoFragment == null) {
            videoFragment = new VideoCategoryNewsFragment();
            Bundle args = new Bundle();
            args.putString("category", "video");
            videoFragment.setArguments(args);
        }
        if (tab == TAB_PROMOTION && promotionFragment == null) {
            promotionFragment = PromotionFragment.newInstance(null, socialPresenter);
        }
        Fragment target = getTabFragment(tab);
        // A fragment added once is afterwards only hidden and shown, so its list and scroll
        // position survive a tab switch.
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(R.id.main_container, target);
        }
        transaction.commit();
        currentTab = tab;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
        }
    }

    /**
     * Returns null for -1 or any other unknown index, and for a tab whose fragment has not been
     * made yet.
     */
    private Fragment getTabFragment(int tab) {
        switch (tab) {
            case TAB_HOME:
                return mainFragment;
            case TAB_VIDEO:
                return videoFragment;
            case TAB_PROMOTION:
                return promotionFragment;
            default:
                return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is asked for on every resume, so it stays current after the user returns from
        // another screen.
        notificationPresenter.checkNotificationCount();
        videoBadge.setVisibility(VideoBadgeConfig.getInstance().shouldShowBadge() ? View.VISIBLE : View.GONE);
        if (HomeBadgeConfig.getInstance().isEnabled()) {
            // A negative remaining time is clamped to 0, so an overdue badge is posted with no
            // delay; for example, -5000 ms becomes 0.
            handler.postDelayed(homeBadgeTask, Math.max(0, HomeBadgeConfig.getInstance().getRemainingMillis()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the task here stops it from firing while the screen is hidden and from being
        // posted twice by the next onResume.
        handler.removeCallbacks(homeBadgeTask);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that
        // started the screen.
        setIntent(intent);
        // Home is selected first because mainFragment is the fragment that acts on the intent.
        selectTab(TAB_HOME);
        mainFragment.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // While a player is visible, back takes the default path before any tab logic runs.
        if (PlayerManager.getInstance().isVisible() || PlaybackManager.getInstance().isVisible()) {
            super.onBackPressed();
        } else if (currentTab == TAB_PROMOTION && promotionFragment.canGoBackInWeb()) {
            promotionFragment.goBackInWeb();
        } else if (currentTab != TAB_HOME) {
            selectTab(TAB_HOME);
        } else if (mainFragment.isNotOnFirstTab()) {
            mainFragment.selectFirstTab();
        } else {
            // A synthetic key-down is handed to QuitPresenter, which turns a second press within
            // 1.5 s into quit.
            quitPresenter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * QuitPresenter calls this for the second back press within 1.5 s: the main screen closes.
     */
    @Override
    public void quit() {
        finish();
    }

    @Override
    public void showHomeBadge() {
        homeBadge.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHomeBadge() {
        homeBadge.setVisibility(View.GONE);
    }

    @Override
    public void showNotificationCount(int count) {
        // A count of zero or less hides the counter rather than showing 0.
        if (count > 0) {
            notificationCountView.setText(String.valueOf(count));
            notificationCountView.setVisibility(View.VISIBLE);
        } else {
            notificationCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the bottom bar, for a tab whose own pages take the whole screen.
     */
    public void setBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Slides the bottom bar in (show) or out below the screen's edge.
     */
    public void animateBottomBar(boolean show) {
        // Made visible first, since a bar left GONE by setBarVisible(false) would not show the
        // slide; hiding moves it down by its own height, so it ends fully off screen.
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.animate().translationY(show ? 0 : bottomBar.getHeight()).setDuration(200).start();
    }

    /**
     * Code 1 asks for the tab at "tab_index" (a web page's openTab).
     */
    public void onEventMainThread(BundleHolder holder) {
        // A missing extra reads as -1, which fails the range check.
        int tab = holder.extras.getInt("tab_index", -1);
        // Index 2 passes only while promotionTabIndex is 2; for example, tab_index 2 with the
        // switch off gives 2 != -1, so the request is ignored.
        if (holder.code == 1 && tab >= 0 && tab < tabViews.length && (tab != TAB_PROMOTION || tab == promotionTabIndex)) {
            selectTab(tab);
        }
    }

    /**
     * 4 and 5: the promotion switch went on or off. 6: the check-in page is asked for (a page's
     * link or PromotionPresenter.enterCheckInPage), at its "url" if the data has one. 9: a task tip
     * of the check-in page goes on to the news.
     */
    public void onEventMainThread(EventMessage message) {
        if (message.what == 4 || message.what == 5) {
            showPromotionTab(message.what == 4);
        } else if (message.what == 6 && promotionTabIndex >= 0) {
            String url = message.data != null ? message.data.getString("url") : null;
            // A new fragment takes the whole message data; an existing one is only pointed at the
            // url, and is left as it is when there is no url.
            if (promotionFragment == null) {
                promotionFragment = PromotionFragment.newInstance(message.data, socialPresenter);
            } else if (url != null) {
                promotionFragment.loadUrlIfNeeded(url, true);
            }
            selectTab(TAB_PROMOTION);
        } else if (message.what == 9) {
            selectTab(TAB_HOME);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no event reaches the screen while it tears down.
        EventBus.getDefault().unregister(this);
        quitPresenter.detach();
        notificationPresenter.detach();
        // A newer main screen may have set instance in its own preInit before this one is
        // destroyed; clearing only this screen's own reference keeps the newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
