/*
 * Hosts the check-in promotion page in a bridged web view. It builds the page URL from config,
 * language, version and an optional one-shot push id, and restyles the toolbar for the landing
 * page, internal pages, and data or error pages. When a load completes, the progress callback
 * drives the first-visit dialog, history clearing and APK preloading. Event bus messages reload
 * the page, show reward dialogs or schedule a rating dialog. An optional bottom banner ad is
 * requested at the end of initViews and paused, refreshed and destroyed along with the fragment
 * lifecycle. Create it through newInstance so the arguments and social presenter exist before
 * initViews reads them.
 */
package com.belvalin.mvp.ui.promotion.checkin;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvalin.AppContext;
import com.belvalin.ad.banner.BannerAdConfig;
import com.belvalin.ad.banner.BannerAdListener;
import com.belvalin.ad.banner.provider.BannerAd;
import com.belvalin.ad.banner.strategy.BannerStrategy;
import com.belvalin.ad.banner.strategy.DefaultBannerStrategy;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.PromConfig;
import com.belvalin.language.LanguageManager;
import com.belvalin.model.EventMessage;
import com.belvalin.model.TypedText;
import com.belvalin.mvp.ui.BridgeWebFragment;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.main.newslist.presenter.SocialPresenter;
import com.belvalin.mvp.ui.main.presenter.ShareRatingPresenter;
import com.belvalin.mvp.ui.newsdetail.html.NewsHtmlBuilder;
import com.belvalin.mvp.ui.promotion.util.PromotionImageStore;
import com.belvalin.mvp.ui.promotion.tracking.PromotionTracker;
import com.belvalin.dialog.promotions.PromotionArticleRelatedDialog;
import com.belvalin.dialog.promotions.PromotionTokensTipDialog;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.Logger;
import com.belvalin.utils.apk.ApkPreloader;
import com.belvalin.widgets.web.NewsWebView;
import com.simple.mvp.MvpView;
import com.simple.jsbridge.BridgeChromeClient;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PromotionFragment extends BridgeWebFragment implements MvpView {

    protected ProgressBar progressBar;
    protected TextView titleView;

    private ImageView backButton;
    private View actionBar;
    /**
     * Consumed once by appendPushId, which clears it after adding it to a URL, so only the first
     * URL built after setPushId carries it.
     */
    private String pushId;
    private ShareRatingPresenter shareRatingPresenter = new ShareRatingPresenter();

    /**
     * Set only by newInstance; initViews reads an optional "url" from it and falls back to the
     * built check-in URL.
     */
    private Bundle initArgs = null;
    private SocialPresenter socialPresenter;
    /**
     * Set whenever a fresh URL is loaded on purpose; the next completed load clears web history so
     * Back cannot return to the page that was replaced.
     */
    private boolean needClearHistory = false;

    /**
     * Runs the delayed rating dialog on the main thread; onDestroyView removes its callbacks so
     * the dialog cannot fire after the view is gone.
     */
    private Handler ratingHandler = new Handler(Looper.getMainLooper());

    /**
     * Weak references let a dialog be reused while something else still holds it, without this
     * fragment keeping it alive.
     */
    private WeakReference<PromotionTokensTipDialog> firstDialogRef;
    private WeakReference<PromotionArticleRelatedDialog> rewardDialogRef;
    /**
     * Reset at the start of each load and set by an HTTP error or the error view, so it describes
     * only the current load.
     */
    private boolean pageLoadFailed = false;
    /**
     * bannerReady becomes true when an ad loads and false on a load error; bannerImpressed limits
     * each loaded banner to one "banner_imp" event.
     */
    private boolean bannerReady = false;
    private boolean bannerImpressed = false;
    private BannerAdListener adListener = new BannerAdListener() {
        @Override
        public void onLoaded(BannerAd ad) {
            // Ads with no view are ignored, so the banner already shown stays in place.
            if (ad != null && ad.getView() != null) {

                // Only one banner is attached at a time: the previous one is taken out of the
                // container and destroyed before the new one replaces it.
                if (bannerAd != null) {
                    container.removeView(bannerAd.getView());
                    bannerAd.destroy();
                    bannerAd = null;
                }

                bannerAd = ad;

                bannerReady = true;
                // Cleared so that the new banner gets its own impression event.
                bannerImpressed = false;
                showBannerAd();

                reportBannerEvent("banner_req_ok", true);

                // Counts only if the fragment is visible now; otherwise onHiddenChanged reports it
                // when the fragment is shown.
                reportBannerImpression();
            }
        }

        @Override
        public void onError(int code, String msg) {
            // The banner already attached, if any, stays attached; this flag only stops
            // onHiddenChanged from reporting an impression.
            bannerReady = false;
        }

        @Override
        public void onClick() {
            reportBannerEvent("banner_click", false);
        }
    };

    private BannerStrategy adController;
    private BannerAd bannerAd;
    /**
     * Filled from BannerAdConfig's size pair in initViews (index 0 width, index 1 height) and used
     * for the banner layout and the web view's bottom margin.
     */
    private int bannerHeight;
    private int bannerWidth;

    public static PromotionFragment newInstance(Bundle args, SocialPresenter presenter) {
        PromotionFragment instance = new PromotionFragment();
        instance.initArgs = args;
        instance.socialPresenter = presenter;
        return instance;
    }

    /**
     * With a configured URL of "…/index.html" and no "?", the result is
     * "…/index.html?&lang=<id>&first=true&live=false&vcode=<code>", since a bare "?" is added
     * before the "&" parameters.
     */
    private static String buildPageUrl(Context context) {
        String url = PromConfig.getCheckinUrl();

        if (TextUtils.isEmpty(url)) {
            url = "http://static.promo.example/cnn/index.html";
        }

        if (!url.contains("?")) {
            url += "?";
        }
        url = url + "&lang=" + LanguageManager.getInstance().getLanguageId(context) +
                "&first=" + String.valueOf(PromConfig.isFirstInCheckin()) +
                "&live=" + PromConfig.isPromSwitchOn() +
                "&vcode=" + DeviceUtils.getVersionCode(context);

        return url;
    }

    /**
     * DialogType 0, 1 and 2 stand for article, comment and like rewards. A null bundle gives type
     * 0 and count -1. When the switch for that type is off, EventMessage.ofGoToNews is posted and no
     * dialog appears.
     */
    private void showPromotionDialog(Bundle bundle) {
        String title = "";
        String content = "";
        String leftTxt = "";
        String rightTxt = "";
        // A bundle that lacks "TotalCount" gives 0, not -1, because Bundle.getInt defaults to 0,
        // so "--" is then replaced with "0".
        int actionType = bundle != null ? bundle.getInt("DialogType") : 0;
        int count = bundle != null ? bundle.getInt("TotalCount") : -1;

        switch (actionType) {
            // article reward
            case 0: {
                if (!PromConfig.isReadArticleShow()) {
                    EventBus.getDefault().post(EventMessage.ofGoToNews());
                    return;
                } else {
                    title = getResources().getString(R.string.reward_for_article);
                    // Every "--" in the content string is replaced by the count; for example, a
                    // count of 3 puts "3" in its place, and -1 leaves the text unchanged.
                    content = count != -1 ? getResources().getString(R.string.reward_for_article_content).replace("--", "" + count) : getResources().getString(R.string.reward_for_article_content);
                    leftTxt = getResources().getString(R.string.reward_for_article_left_button);
                    rightTxt = getResources().getString(R.string.reward_for_article_right_button);
                }

                break;
            }

            // comment reward
            case 1: {
                if (!PromConfig.isCommentShow()) {
                    EventBus.getDefault().post(EventMessage.ofGoToNews());
                    return;
                } else {
                    title = getResources().getString(R.string.reward_for_comment);
                    content = count != -1 ? getResources().getString(R.string.reward_for_comment_content).replace("--", "" + count) : getResources().getString(R.string.reward_for_comment_content);
                    leftTxt = getResources().getString(R.string.reward_for_comment_left_button);
                    rightTxt = getResources().getString(R.string.reward_for_comment_right_button);

                }
                break;
            }

            // like reward
            case 2: {
                if (!PromConfig.isLikeShow()) {
                    EventBus.getDefault().post(EventMessage.ofGoToNews());
                    return;
                } else {
                    title = getResources().getString(R.string.reward_for_like);
                    content = count != -1 ? getResources().getString(R.string.reward_for_like_content).replace("--", "" + count) : getResources().getString(R.string.reward_for_like_content);
                    leftTxt = getResources().getString(R.string.reward_for_like_left_button);
                    rightTxt = getResources().getString(R.string.reward_for_like_right_button);
                }

                break;
            }

            // Any other type keeps all four texts empty, and the dialog is still shown with them.
            default:break;

        }

        // The existing dialog is reused only while the weak reference still holds it; otherwise a
        // new one is created for this context.
        if (rewardDialogRef == null || rewardDialogRef.get() == null) {
            rewardDialogRef = new WeakReference<PromotionArticleRelatedDialog>(new PromotionArticleRelatedDialog(getContext()));
        }

        rewardDialogRef.get().setActionType(actionType);
        rewardDialogRef.get().setTitle(title);
        rewardDialogRef.get().setContent(content);
        rewardDialogRef.get().uncheckNotShow();
        rewardDialogRef.get().setLeftText(leftTxt);
        rewardDialogRef.get().setRightText(rightTxt);

        rewardDialogRef.get().show();
    }

    /**
     * Picks one of three styles. A data URL or an error only makes the activity bar visible. An
     * internal page gets a white bar and a grey back button that steps back in the web view, and
     * calls animateBottomBar(false). The landing page gets the promotion colours and no back icon,
     * and it calls animateBottomBar(true) unless skipAnimation is set, which initViews uses for
     * the first styling.
     */
    private void updateToolbarStyle(boolean skipAnimation) {
        // The host activity must be a MainActivity; any other host makes this cast throw.
        MainActivity activity = (MainActivity) getActivity();
        if (webView == null || activity == null || activity.isFinishing()) {
            return;
        }

        if (isDataUrl(webView.getUrl()) || hasError) {
            activity.setBarVisible(true);

        } else {
            // actionBar is null until initActionBar has run.
            if (actionBar == null || webView == null) {
                return;
            }

            if (isInternalPage(webView.getUrl())) {
                backButton.setImageResource(R.drawable.back_grey_btn);
                // A new listener is set on every call; it acts only while canGoBackInWeb is true.
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (canGoBackInWeb()) {
                            goBackInWeb();
                        }
                    }
                });
                actionBar.setBackgroundColor(Color.WHITE);
                titleView.setTextColor(getResources().getColor(R.color.color_9e9797));

                progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progressbar_bg));
                progressBar.setBackgroundColor(Color.WHITE);
                activity.animateBottomBar(false);

            } else {
                int color = Color.parseColor("#D94B8A");
                // The listener set for internal pages stays attached here, but it only acts when
                // canGoBackInWeb reports that a step back is possible.
                backButton.setImageBitmap(null);
                actionBar.setBackgroundColor(color);
                progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.progressbar_prom_bg));
                progressBar.setBackgroundColor(getResources().getColor(R.color.prom_toolbar_color));
                titleView.setTextColor(Color.WHITE);

                if (!skipAnimation) {
                    activity.animateBottomBar(true);
                }
            }
        }
    }


    /**
     * This does nothing until requestBannerAd has created the banner strategy.
     */
    private void reportBannerEvent(String event, boolean isImpression) {
        if (adController != null) {
            adController.trackEvent(event, isImpression);
        }
    }

    /**
     * With pushId "42", the URL gains "&push=42" and pushId becomes "", so a later rebuild of the
     * URL has no push parameter.
     */
    private String appendPushId(String url) {
        if (!TextUtils.isEmpty(pushId)) {
            url = url + "&push=" + pushId;
            pushId = "";
        }

        return url;
    }

    private boolean isDataUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("data");
    }

    /**
     * Only paths are compared, ignoring case, so a change in query parameters alone does not count
     * as different. The result is false when there is no current URL or it has no path.
     */
    private boolean isDifferentPath(String url) {
        // With a current path of "/cnn/index.html", "…/CNN/index.html?x=1" gives false and
        // "…/cnn/task.html" gives true. The caller must ensure webView is non-null.
        Uri current = TextUtils.isEmpty(webView.getUrl()) ? null : Uri.parse(webView.getUrl());
        Uri newUri = Uri.parse(url);

        return current != null && newUri != null && current.getPath() != null && !current.getPath().equalsIgnoreCase(newUri.getPath());
    }

    /**
     * Any page that is not index.html and not the root path counts as internal. No URL yet counts
     * as no internal page.
     */
    private boolean isInternalPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return !url.contains("index.html") && !"/".equalsIgnoreCase(path);
    }

    /**
     * Reports nothing while the fragment is hidden; onLoaded and onHiddenChanged both call this,
     * and the flag keeps the event to one per banner.
     */
    private void reportBannerImpression() {
        if (isVisible() && !bannerImpressed) {
            reportBannerEvent("banner_imp", true);

            bannerImpressed = true;
        }
    }

    private void showBannerAd() {
        if (bannerAd == null || bannerAd.getView() == null ) {
            return;
        }

        // A view can have only one parent, and adding one that still has a parent throws, so the
        // banner is first detached from wherever it was.
        ViewParent p = bannerAd.getView().getParent();
        if (p != null) {
            ((ViewGroup) p).removeView(bannerAd.getView());
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        container.addView(bannerAd.getView(), params);

        adjustBannerMargin();
    }


    /**
     * Lifts the web view's bottom edge by the banner height so the banner does not cover page
     * content. Because it changes the margin only while it is 0, later banners do not stack
     * margins. It assumes the web view's layout params are FrameLayout params.
     */
    private void adjustBannerMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();

        if (params.bottomMargin == 0) {
            params.bottomMargin = bannerHeight;
            webView.setLayoutParams(params);
        }
    }

    /**
     * Called only from the progress callback, after a successful load while PromConfig still marks
     * this as the first check-in visit.
     */
    private void showFirstDialog() {
        if (firstDialogRef == null || firstDialogRef.get() != null) {
            firstDialogRef = new WeakReference<>(new PromotionTokensTipDialog(getContext()));
        }

        firstDialogRef.get().show();
    }

    private void updateTitle() {
        String title = "";

        if (webView != null) {
            title = webView.getTitle();
        }

        if (titleView != null) {
            // An empty title, "index", or any title containing "promo.example" shows the
            // make_money string instead.
            if (TextUtils.isEmpty(title) || "index".equalsIgnoreCase(title)) {
                titleView.setText(R.string.make_money);
            } else {
                if (!title.contains("promo.example")) {
                    titleView.setText(title);
                } else {
                    titleView.setText(R.string.make_money);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_with_title_prom_progress;
    }

    @Override
    protected void onHttpError(WebResourceResponse errorResponse) {
        super.onHttpError(errorResponse);

        // pageLoadFailed marks a failed load. The progress handler then skips the first-visit
        // dialog and leaves the first-visit flag set.
        pageLoadFailed = true;
    }

    /**
     * Hides the progress bar and then brings the title and toolbar in line with the page that just
     * finished.
     */
    @Override
    protected void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);

        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        updateTitle();

        updateToolbarStyle(false);
    }

    /**
     * A load happens when the path changes, when reloadIfSame forces it, or when a data page is
     * showing; a new query on the same path with reloadIfSame false loads nothing. If the web view
     * has no URL yet, isDifferentPath is false, so only reloadIfSame can trigger a load.
     */
    public void loadUrlIfNeeded(String url, boolean reloadIfSame) {
        if (webView != null && !TextUtils.isEmpty(url) && (isDifferentPath(url) || reloadIfSame || isDataUrl(webView.getUrl()))) {
            webView.loadUrl(url);

            needClearHistory = true;
        }
    }

    @Override
    protected void initViews() {
        progressBar = findView(R.id.loading_progressbar);
        titleView = findView(R.id.toolbar_title);
        // container must be set before requestBannerAd, which only requests ads when it is
        // non-null.
        container = findView(R.id.promotion_content_layout);

        super.initViews();

        // initActionBar looks up the bar views; updateToolbarStyle returns early until actionBar
        // has been set.
        initActionBar();

        updateTitle();

        currentUrl = initArgs != null ? initArgs.getString("url", "") : "";

        // Without a "url" argument, the built check-in URL is used, carrying the pending push id
        // once.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = buildPageUrl(getActivity());
            currentUrl = appendPushId(currentUrl);
        }

        shareRatingPresenter.attach(getActivity(), this);

        // Offline, a locally built news page is loaded with a base URL instead of the network
        // page, and "enter_checkin" is tracked only on the online path.
        if (DeviceUtils.isNetworkAvailable(getActivity())) {
            loadUrl(currentUrl);

            PromotionTracker.track("enter_checkin");

        } else {
            webView.loadDataWithBaseURL("http://localhost:35643/", NewsHtmlBuilder.buildPage(NewsItem.create()), "text/html", "utf8", "404");
        }

        // Enables the three onEventMainThread handlers below; onDestroyView unregisters them.
        EventBus.getDefault().register(this);

        updateToolbarStyle(true);

        PromotionImageStore.clearOldImages();

        // Both banner sizes must be set before requestBannerAd, because showBannerAd lays the
        // banner out with them.
        if (BannerAdConfig.getInstance().isPromBannerEnabled()) {
            bannerWidth = BannerAdConfig.getInstance().getBannerSizes()[0];
            bannerHeight = BannerAdConfig.getInstance().getBannerSizes()[1];
            requestBannerAd();
        }
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * Unlike loadUrlIfNeeded, this always loads, even when the path is the same, and it does not
     * mark the history for clearing.
     */
    public void reloadWithPush(String pushId) {
        setPushId(pushId);

        currentUrl = buildPageUrl(getActivity());
        currentUrl = appendPushId(currentUrl);

        if (webView != null) {
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    protected BridgeChromeClient createChromeClient() {
        // The bridge is named "checkin" and bound to this web view and social presenter; its
        // share-refresh flag starts false and is read back in onResume.
        baseBridge = new PromotionBridge("checkin", webView, socialPresenter);
        baseBridge.attach(getActivity());
        ((PromotionBridge) baseBridge).setRefreshPageWhenClickShareFlag(false);

        return new BridgeChromeClient(baseBridge) {
            @Override
            protected void logConsoleError(ConsoleMessage consoleMessage) {
                Logger.log("", "### js error => source : " + consoleMessage.sourceId()
                        + ", line num : " + consoleMessage.lineNumber()
                        + ", reason : " + consoleMessage.message());

                // Console errors are always logged and are reported with NewsWebView.reportJsError
                // only when AppContext.DEBUG is false.
                if (!AppContext.DEBUG) {
                    NewsWebView.reportJsError(consoleMessage);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);

                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Progress of 99 or more counts as complete. The first-visit flag is cleared only
                // after a load that did not fail, so a failed first visit shows the tip on a later
                // load. markAnonymousUser runs on every completion.
                if (newProgress >= 99) {
                    progressBar.setVisibility(View.INVISIBLE);

                    if (!pageLoadFailed && PromConfig.isFirstInCheckin()) {
                        showFirstDialog();
                    }
                    if (!pageLoadFailed) {
                        PromConfig.setFirstInCheckin(false);
                    }
                    PromConfig.markAnonymousUser();

                    updateToolbarStyle(false);

                    // Clears history once per deliberate load, after that load completes, so the
                    // replaced page is not left on the back stack.
                    if (needClearHistory) {
                        needClearHistory = false;

                        PromotionFragment.this.webView.clearHistory();
                    }
                    //预加载Apk
                    if (PromotionFragment.this.webView != null && !TextUtils.isEmpty(PromotionFragment.this.webView.getUrl())
                            && PromotionFragment.this.webView.getUrl().contains("partnership.html")) {
                        // Runs on each completed load whose URL contains "partnership.html", not
                        // only once.
                        ApkPreloader.preloadApk();
                    }
                }

                progressBar.setProgress(newProgress);

            }
        };
    }

    @Override
    protected void onPageLoadStart() {
        super.onPageLoadStart();

        // Each new load starts as not failed, so an error in an earlier load cannot suppress the
        // first-visit dialog.
        pageLoadFailed = false;
    }

    @Override
    protected void showErrorView() {
        super.showErrorView();

        pageLoadFailed = true;
    }

    @Override
    protected void reloadPage() {
        String url = webView.getUrl();

        // When no real page is showing, the built check-in URL, without a push id, is loaded and
        // the history is cleared; any other URL is reloaded in place.
        if (TextUtils.isEmpty(url) || url.startsWith("data")) {
            webView.loadUrl(buildPageUrl(getActivity()));

            needClearHistory = true;
        } else {
            webView.reload();
        }
    }

    @Override
    public boolean canGoBackInWeb() {
        // An internal page with no history still reports that it can go back, so that goBackInWeb
        // can return to the landing page.
        return super.canGoBackInWeb() || isInternalPageWithNoHistory();
    }

    @Override
    public void goBackInWeb() {
        if (isInternalPageWithNoHistory()) {
            // Loads the landing page instead of stepping back in history; its path differs from
            // the internal page's, so the load happens even with reloadIfSame false.
            loadUrlIfNeeded(buildPageUrl(getActivity()), false);
        } else {
            super.goBackInWeb();
        }
    }

    protected void requestBannerAd() {
        if (BannerAdConfig.getInstance().isPromBannerEnabled()) {
            if (container != null) {
                // Creates the banner strategy with the "promo_" prefix and the listener above;
                // until this runs, reportBannerEvent and the refresh calls do nothing.
                adController = new DefaultBannerStrategy(getContext(), "promo_", adListener);
                adController.loadAd();
                adController.requestAd();
            }
        }
    }

    protected void initActionBar() {
        actionBar = findView(R.id.action_bar);
        backButton = findView(R.id.back_btn);

        // Starts with no back icon; updateToolbarStyle sets the icon for internal pages.
        backButton.setImageBitmap(null);
    }

    protected boolean isInternalPageWithNoHistory() {
        return webView != null && isInternalPage(webView.getUrl()) && !webView.canGoBack();
    }

    /**
     * Cancels the pending rating callback, the event bus registration, the presenter and the ad
     * objects before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        ratingHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        shareRatingPresenter.detach();
        if (adController != null) {
            adController.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroyView();
    }

    public void onEventMainThread(TypedText typedText) {
        // Only type 1 (refresh the title) is handled; other types are ignored.
        switch (typedText.type) {
            // refresh the title
            case 1: {
                updateTitle();

                break;
            }

            default:
                break;
        }
    }

    public void onEventMainThread(EventMessage message) {
        switch (message.what) {
            // login succeeded
            case 2: {
                Logger.log("Login", "Login in success");

                PromotionTracker.track("login_success");

                break;
            }

            // load the check-in page again
            case 3: {
                // Forces a reload of the check-in page even when its path is unchanged, which also
                // marks the history for clearing.
                loadUrlIfNeeded(PromotionFragment.buildPageUrl(getActivity()), true);

                break;
            }

            // reload after login
            case 7: {
                Logger.log("Login", "Login in reload");
                // Reloads the page after login through retryLoad.
                retryLoad();

                break;
            }

            // show the reward dialog
            case 12: {
                // message.data supplies the "DialogType" and "TotalCount" values that the reward
                // dialog uses.
                showPromotionDialog(message.data);

                break;
            }

            default:
                break;
        }
    }

    public void onEventMainThread(final JSONObject ratingJson) {
        // The rating dialog appears 3500 ms later with the JSON's "days" value, which is 0 if that
        // key is missing.
        ratingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shareRatingPresenter != null && ratingJson != null) {
                    int days = ratingJson.optInt("days", 0);

                    shareRatingPresenter.showRatingDialog(days);
                }
            }
        }, 3500);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reports the impression that onLoaded skipped because the fragment was hidden at that
        // time.
        if (bannerReady && !bannerImpressed && !hidden) {
            reportBannerImpression();
        }

        // Banner refresh is scheduled while the fragment is shown and cancelled while it is
        // hidden.
        if (adController != null) {
            if (!hidden) {
                adController.scheduleRefresh();
            } else {
                adController.cancelRefresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the banner and stops its refresh; onResume restarts both, but only if the
        // fragment is visible.
        if (bannerAd != null) {
            bannerAd.onPause();
        }

        if (adController != null) {
            adController.cancelRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isVisible()) {
            if (bannerAd != null) {
                bannerAd.onResume();
            }

            if (adController != null) {
                adController.scheduleRefresh();
            }

            // The bridge flag is read as a request to reload after a share click; only the landing
            // page is reloaded, and the flag is cleared in either case.
            if (((PromotionBridge) baseBridge).getRefreshPageWhenClickShareFlag() && !isInternalPage(webView.getUrl())) {
                retryLoad();
            }

            ((PromotionBridge) baseBridge).setRefreshPageWhenClickShareFlag(false);
        }
    }
}
