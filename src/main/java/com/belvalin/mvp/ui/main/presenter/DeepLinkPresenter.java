/*
 * Routes deep links into the app's screens. At launch, handleLaunchLink either forwards a view
 * link to MainActivity as app link data, or stores it in DeepLinkConfig when no language is chosen
 * yet; fetchFBDeferredLink may store one too. In MainActivity, handleDeepLink replays a stored
 * link once on first open, and otherwise handleIntent resolves the intent's link. dispatchUri then
 * sends belvalin links by host to a pager tab, to a news detail fetched through the inner
 * NewsDetailPresenter, or to a named activity. attach and detach must bracket use, since
 * getContext and the inner presenter depend on them.
 */
package com.belvalin.mvp.ui.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.belvalin.AppContext;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.AccountManager;
import com.belvalin.config.DeepLinkConfig;
import com.belvalin.deeplink.DeferredLinkFetcher;
import com.belvalin.facebook.applink.DeferredLinkCallback;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.gallery.GalleryBrowserActivity;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.newsdetail.GifDetailActivity;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.VideoDetailActivity;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.utils.ChannelUtils;
import com.simple.database.callback.DataCallback;
import com.simple.mvp.MvpView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeepLinkPresenter extends BasePresenter<MvpView> {
    /**
     * Links are handled only with this scheme and a non-empty host. The host constants below
     * select the action and are compared ignoring case.
     */
    public static final String LINK_SCHEME = "belvalin";

    public static final String HOST_TAB = "main-tab";
    public static final String HOST_DETAIL = "detail";
    public static final String HOST_ACTIVITY = "activity";

    /**
     * Key of the URL inside the app link data bundle, and also of a top-level extra set by
     * startMainWithLink.
     */
    public static final String KEY_TARGET_URL = "target_url";
    public static final String KEY_AL_APPLINK_DATA = "al_applink_data";

    /**
     * Fetches article content for detail links. Its lifecycle follows this presenter's attach and
     * detach.
     */
    private NewsDetailPresenter detailPresenter = new NewsDetailPresenter();
    /**
     * Posts to the main thread, so a delayed stored link is dispatched where views may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A target_url inside the app link data bundle wins over the intent's data URI. A bundle
     * without that key falls back to getData, which may be null.
     */
    private static Uri resolveUri(Intent intent) {
        //Applink
        Bundle appLinkData = getAppLinkData(intent);
        if (null != appLinkData) {
            String url = appLinkData.getString(DeepLinkPresenter.KEY_TARGET_URL);
            if (null != url) {
                return Uri.parse(url);
            }
        }
        return intent.getData();
    }

    public static void fetchFBDeferredLink(Context context) {
        // markLinkFetched runs before the null check, so an empty answer also counts as fetched.
        if (!DeepLinkConfig.getInstance().hasFetchedLink()) {
            new DeferredLinkFetcher()
                    .fetch(context, new DeferredLinkCallback() {
                                @Override
                                public void onLinkFetched(Uri targetUri) {
                                    DeepLinkConfig.getInstance().markLinkFetched();

                                    if (targetUri != null) {
                                        logDeferredLink(targetUri);

                                        DeepLinkConfig.getInstance().setFbDeferredLink(targetUri.toString());
                                        // jump defaults to true when absent. Only jump=false or
                                        // jump=0 records the link through setFbDeferredLink
                                        // without also queuing it as the deferred link that
                                        // handleDeepLink replays.
                                        boolean jump = targetUri.getBooleanQueryParameter("jump", true);
                                        if (jump) {
                                            DeepLinkConfig.getInstance().setDeferredLink(targetUri.toString());
                                        }
                                    }
                                }
                            }
                    );
        }
    }

    private void dispatchUri(Uri uri, List<ChannelItem> channels, ViewPager viewPager) {
        // isBelvalinScheme guarantees a non-empty host, so the comparisons below cannot hit null.
        // An unknown host is ignored.
        if (DeepLinkPresenter.isBelvalinScheme(uri)) {
            String host = uri.getHost();
            if (host.equalsIgnoreCase(DeepLinkPresenter.HOST_TAB)) {
                openMainTab(uri, channels, viewPager);
            } else if (host.equalsIgnoreCase(DeepLinkPresenter.HOST_DETAIL)) {
                openNewsDetailFromLink(uri, channels, viewPager);
            } else if (host.equalsIgnoreCase(DeepLinkPresenter.HOST_ACTIVITY)) {
                openActivityFromLink(uri);
            }
        }
    }

    public void handleDeepLink(Intent intent, List<ChannelItem> channels, ViewPager viewPager) {
        try {
            // On the first open the incoming intent is not handled at all; only a link stored
            // earlier by the splash screen or the deferred fetch is used. markOpened runs first,
            // so this branch is taken once.
            boolean firstOpen = AccountManager.getInstance().isFirstOpen();
            if (firstOpen) {
                Log.e("###main-link", "----first open");
                AccountManager.getInstance().markOpened();

                // a link stored before the main screen existed is consumed once, after a short delay
                String storedDeepLink = DeepLinkConfig.getInstance().getDeferredLink();
                if (!TextUtils.isEmpty(storedDeepLink)) {
                    // Cleared before dispatching, so the link is used only once even if
                    // dispatching it fails.
                    DeepLinkConfig.getInstance().setDeferredLink("");
                    final Uri storedUri = Uri.parse(storedDeepLink);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dispatchUri(storedUri, channels, viewPager);
                        }
                    }, 1500);
                }
            } else {
                handleIntent(intent, channels, viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("###main-link", "----Exception" + e.getMessage());
        }
    }

    public void handleIntent(Intent intent, List<ChannelItem> channels, ViewPager viewPager) {
        if (null != intent) {
            String action = intent.getAction();

            Uri uri = DeepLinkPresenter.resolveUri(intent);
            // Only ACTION_VIEW intents with a resolvable URI are dispatched; launcher starts and
            // other actions pass through untouched.
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase(Intent.ACTION_VIEW) && uri != null) {
                dispatchUri(uri, channels, viewPager);
            }
        }
    }

    public static Bundle getAppLinkData(Intent intent) {
        return intent.getBundleExtra(KEY_AL_APPLINK_DATA);
    }

    /**
     * callback.onComplete runs on every path except a forwarded link, where the splash activity
     * starts MainActivity and finishes itself instead.
     */
    public static void handleLaunchLink(Intent intent, SplashActivity activity, LinkCallback callback) {
        if (intent == null) {
            callback.onComplete();
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
            Uri targetUri = DeepLinkPresenter.resolveUri(intent);
            if (targetUri == null) {
                callback.onComplete();
                return;
            }

            if (hasChosenLanguage(activity)) {
                startMainWithLink(activity, targetUri, intent);
            } else {
                // keep the link until the main screen can handle it
                DeepLinkConfig.getInstance().setDeferredLink(targetUri.toString());
                callback.onComplete();
            }
        } else {
            callback.onComplete();
        }
    }

    private static boolean hasChosenLanguage(Context context) {
        return !TextUtils.isEmpty(LanguageManager.getInstance().getLanguageId(context));
    }


    private static void startMainWithLink(SplashActivity activity, Uri targetUri, Intent intent) {
        Intent main = new Intent(activity, MainActivity.class);
        // The plain target_url extra is added only for http(s) view links that do not contain that
        // host string. The app link data bundle is always added, so resolveUri in MainActivity
        // finds the link either way.
        if (!targetUri.toString().contains("api.app.example") && isActionViewHttpDeepLink(intent)) {
            main.putExtra(KEY_TARGET_URL, targetUri.toString());
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TARGET_URL, targetUri.toString());
        main.putExtra(KEY_AL_APPLINK_DATA, bundle);
        main.setAction(Intent.ACTION_VIEW);
        activity.startActivity(main);
        activity.finish();
    }

    public static boolean isActionViewHttpDeepLink(Intent intent) {
        boolean result = false;
        if (intent != null) {
            Uri data = intent.getData();
            // startsWith("http") accepts both http and https links.
            if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction()) && data != null && data.toString().startsWith("http")) {
                result = true;
            }
        }
        return result;
    }


    private static boolean isBelvalinScheme(Uri uri) {
        boolean result = false;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(LINK_SCHEME)) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * The activity query parameter must be a fully qualified class name; if Class.forName fails,
     * the user lands on MainActivity instead. Nothing happens without the parameter or an attached
     * context.
     */
    private void openActivityFromLink(Uri uri) {
        String activityName = uri.getQueryParameter("activity");
        if (!TextUtils.isEmpty(activityName) && null != getContext()) {
            Intent intent = new Intent();
            try {
                intent.setClass(getContext(), Class.forName(activityName));
            } catch (Exception e) {
                e.printStackTrace();
                intent.setClass(getContext(), MainActivity.class);
            }
            getContext().startActivity(intent);
        }
    }

    private void openMainTab(Uri uri, List<ChannelItem> channels, ViewPager viewPager) {
        String category = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(category)) {
            int index = ChannelUtils.indexOf(channels, category);
            if (index != -1) {
                viewPager.setCurrentItem(index);
                logMainTab(category);
            }
        }
    }

    private void logMainTab(String category) {
        // Analytics events here and in logDetail are sent only in non-debug builds.
        if (!AppContext.DEBUG) {
            Map<String, String> params = new HashMap<>();
            params.put("tab", category);
            FlurryAgent.logEvent("deep_link_main", params);
        }
    }

    private void openNewsDetailFromLink(Uri uri, List<ChannelItem> channels, ViewPager viewPager) {
        String id = uri.getQueryParameter("id");
        String lang = uri.getQueryParameter("lang");
        String type = uri.getQueryParameter("type");
        // All three parameters are required, and lang must match the app's current language; a
        // link for another language is dropped.
        if (!TextUtils.isEmpty(id)
                && LanguageManager.getInstance().isCurrentLanguage(BelvaLinApp.getInstance(), lang)
                && !TextUtils.isEmpty(type)) {
            // Only id and type are known here; the full item comes from the content fetch.
            NewsItem item = NewsItem.create();
            item.id = id;
            item.itemType = type;

            fetchAndOpen(item, channels, viewPager);
        }
    }

    private void fetchAndOpen(NewsItem item, final List<ChannelItem> channels, final ViewPager viewPager) {
        detailPresenter.fetchNewsContentOnly(item, new DataCallback<NewsItem>() {
            @Override
            public void onResult(NewsItem data) {
                // Nothing opens and no tab changes when the fetch returns null.
                if (data != null) {
                    data.checked = true;
                    openNewsItem(data);
                    selectTabForNews(data, channels, viewPager);
                    logDetail(data.id);
                }
            }
        });
    }

    /**
     * Live and long videos open the video screen, and type 2 opens the gallery. Everything else
     * opens the article or short-video detail.
     */
    private void openNewsItem(NewsItem item) {
        if (item.isLiveVideo() || item.isLongVideo()) {
            openVideo(item);
        } else {
            if (item.type == 2) {
                openGallery(item);
            } else {
                openNewsDetail(item);
            }
        }
    }

    /**
     * Moves the pager to the video tab for videos or to the jokes tab for type 2 items, when that
     * channel exists. Other items leave the current tab.
     */
    private void selectTabForNews(NewsItem item, List<ChannelItem> channels, ViewPager viewPager) {
        int targetIndex = -1;
        if (item.isLiveVideo() || item.isLongVideo()) {
            targetIndex = ChannelUtils.indexOf(channels, "video");
        } else if (item.type == 2) {
            targetIndex = ChannelUtils.indexOf(channels, "jokes");
        }

        if (targetIndex != -1) {
            viewPager.setCurrentItem(targetIndex);
        }
    }

    private void openNewsDetail(NewsItem item) {
        // The item travels through DetailUtils.setCurrentItem rather than the intent; only the
        // source tag goes in as an extra.
        Intent intent = new Intent(getContext(), item.isShortVideo() ? GifDetailActivity.class : NewsDetailActivity.class);
        intent.putExtra("news_source", "deep_link");
        DetailUtils.setCurrentItem(item);
        getContext().startActivity(intent);
    }

    private void openGallery(NewsItem item) {
        Intent intent = new Intent(getContext(), GalleryBrowserActivity.class);
        intent.putExtra("news_source", "deep_link");
        DetailUtils.setCurrentItem(item);
        getContext().startActivity(intent);
    }

    private void openVideo(NewsItem item) {
        Intent intent = new Intent();
        intent.setClass(getContext(), VideoDetailActivity.class);
        intent.putExtra("news_source", "deep_link");
        DetailUtils.setCurrentItem(item);
        getContext().startActivity(intent);
    }

    private void logDetail(String newsId) {
        if (!AppContext.DEBUG) {
            Map<String, String> params = new HashMap<>();
            params.put("newsId", newsId);
            FlurryAgent.logEvent("deep_link_detail", params);
        }
    }

    private static void logDeferredLink(Uri targetUri) {
        Map<String, String> params = new HashMap<>();
        params.put("uri", targetUri.toString());
        FlurryAgent.logEvent("fb_deep_link", params);
    }


    /**
     * The inner detail presenter is attached to the same context without a view.
     */
    @Override
    public void attach(Context context, MvpView view) {
        super.attach(context, view);
        detailPresenter.attach(context, null);
    }

    @Override
    public void detach() {
        super.detach();
        detailPresenter.detach();
    }

    public static interface LinkCallback {
        void onComplete();
    }

    public static String[] parseFbDlInfo(String raw) {
        String[] args = null;
        Uri uri = Uri.parse(raw);
        if (!isBelvalinScheme(uri)) {
            return args;
        }

        String host = uri.getHost();
        if (host.equalsIgnoreCase(HOST_TAB)) {
            args = new String[4];
            args[0] = "category";
            args[1] = "";
            args[2] = uri.getLastPathSegment();
            args[3] = "";
        } else if (host.equalsIgnoreCase(HOST_DETAIL)) {
            args = new String[4];
            args[0] = uri.getQueryParameter("type");
            args[1] = uri.getQueryParameter("lang");
            args[2] = "";
            args[3] = uri.getQueryParameter("id");
        }
        return args;
    }
}
