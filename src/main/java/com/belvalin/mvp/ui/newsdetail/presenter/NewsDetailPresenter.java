/*
 * Presents a news article's detail screen and keeps its local copy in step with the server.
 * Content comes from the item itself when already loaded, otherwise from the local store, and as a
 * last resort from the network. Each result goes to the attached view and is written back to the
 * store. Like, favourite, share, celebration and image work is delegated to three helper
 * presenters, which are attached and detached together with this one. Read logs and push
 * acknowledgements go to the server when possible and are otherwise queued in NewsSyncManager for
 * a later sync. Static helpers route an item to the right detail activity and send share
 * statistics without an instance.
 */
package com.belvalin.mvp.ui.newsdetail.presenter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.belvalin.adapters.newsaction.NewsActionBinder;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.NewsMedia;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.mvp.db.NewsItemDao;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.comments.presenter.CelebrationPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.action.NewsActionPresenter;
import com.belvalin.mvp.ui.newsdetail.GifDetailActivity;
import com.belvalin.mvp.ui.newsdetail.ImageDetailActivity;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.VideoDetailActivity;
import com.belvalin.mvp.ui.newsdetail.headers.DetailHeaderView;
import com.belvalin.mvp.ui.newsdetail.tracking.NewsSyncManager;
import com.belvalin.mvp.ui.newsdetail.utils.DetailImageLoader;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.mvp.ui.newsdetail.view.NewsDetailView;
import com.belvalin.mvp.ui.report.NewsReportActivity;
import com.belvalin.mvp.ui.special.SpecialNewsActivity;
import com.belvalin.mvp.ui.subscribe.MediaDetailActivity;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.NewsRepository;
import com.belvalin.net.api.PushNewsSender;
import com.belvalin.net.api.StatisticsSender;
import com.belvalin.net.stats.ReadRecordBuilder;
import com.belvalin.model.NewsItemRequest;
import com.simple.database.callback.DataCallback;
import com.simple.jsbridge.JsCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class NewsDetailPresenter extends BasePresenter<NewsDetailView> {
    /**
     * Static, so every presenter instance and the static sendReadLogOnly use the same store and
     * the same fetcher.
     */
    private static NewsDao newsStore = NewsDao.getInstance();
    private static NewsRepository newsFetcher = ApiProvider.getNewsRepository();
    private StatisticsSender statisticsSender;
    private NewsActionPresenter actionPresenter;
    private CelebrationPresenter celebrationPresenter;
    private NewsItemDao favoriteDao;
    PushNewsSender pushNewsSender;
    DetailImageLoader imageLoader;
    /**
     * Holds the last toolbar cross-fade so that a new fade waits until it ends and detach can stop
     * it.
     */
    private ObjectAnimator fadeAnimator;

    /**
     * The helpers created here have no context or view until attach passes them along.
     */
    public NewsDetailPresenter() {
        statisticsSender = ApiProvider.getStatisticsSender();
        actionPresenter = new NewsActionPresenter();
        celebrationPresenter = new CelebrationPresenter();
        favoriteDao = new NewsItemDao();
        pushNewsSender = new PushNewsSender();
        imageLoader = new DetailImageLoader();
    }

    @Override
    public void attach(Context context, NewsDetailView view) {
        // The helpers get the same context and view as this presenter, so their callbacks reach
        // this screen; detach releases all of them in the same way.
        super.attach(context, view);
        actionPresenter.attach(context, view);
        celebrationPresenter.attach(context, view);
        imageLoader.attach(context, view);
    }

    public void checkPromotionCode() {
        // A fresh PromotionPresenter is made on each call and never attached; it only requests a
        // new code when the stored one is empty.
        new PromotionPresenter().checkPromotionCode();
    }

    public void checkCelebrationReady() {
        this.celebrationPresenter.shouldStartCelebrateAnim();
    }

    @Override
    public void detach() {
        super.detach();
        celebrationPresenter.detach();
        actionPresenter.detach();
        imageLoader.detach();

        // Cancelling stops a fade that is still running on a view of the screen being torn down.
        if (fadeAnimator != null)
            fadeAnimator.cancel();

    }

    public void doFavorite(NewsItem newsItem, NewsReadRecord record, boolean showToast) {
        actionPresenter.doFavorite(newsItem, record, showToast);
    }

    public void doLike(NewsItem newsItem, String newsSource) {
        // The second argument is always false on this path; only the item and its source vary.
        actionPresenter.doLike(newsItem, false, newsSource);
    }

    /**
     * Offline, the callback gets null at once. Online, a null response produces no callback at
     * all. When the callback itself is null, the fetched item is neither delivered nor saved.
     * Otherwise it is delivered first and then saved to the store.
     */
    public void fetchFromNet(NewsItem newsItem, final DataCallback<NewsItem> callback) {
        if (!hasNetwork()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        newsFetcher.fetchNewsDetail(newsItem, new ResultCallback<NewsItem>() {
            @Override
            public void onComplete(RequestContext context, NewsItem newsItem) {
                if (newsItem == null || callback == null) return;
                callback.onResult(newsItem);
                newsStore.save(newsItem);
            }
        });
    }

    /**
     * There are three paths, checked in order: type 19 or already loaded content is shown straight
     * away; local content on an unselected item is shown after a read log; anything else goes
     * through an asynchronous store lookup that may fall through to the network.
     */
    public void fetchNewsContent(final NewsItem newsItem) {
        if (newsItem.type == 19 || newsItem.contentLoaded) {
            handleFetchedNews(newsItem);
            this.sendReadLogOnly(newsItem);
            // The item's type is reset to its itemType only after it has been shown and logged.
            newsItem.resetType(newsItem.itemType);
            return;
        }

        // 本地已有详情时直接使用
        if (NewsItem.hasLocalContent(newsItem) && !newsItem.isSelected()) {
            markLocalNewsRead(newsItem);
            handleFetchedNews(newsItem);
            return;
        }
        newsStore.loadDetail(newsItem, new DataCallback<NewsItem>() {
            @Override
            public void onResult(NewsItem storedItem) {
                // A stored row with empty content text counts as a miss, just like no row, so the
                // network is tried.
                if (storedItem == null || TextUtils.isEmpty(storedItem.getContentText())) {
                    loadNewsContent(newsItem);
                } else {
                    handleFetchedNews(storedItem);
                    // The stored copy lacks the caller's news_source extra, so it is copied over
                    // before the read log is sent.
                    copySourceAndLog(newsItem, storedItem);
                }

            }
        });


    }

    private void copySourceAndLog(NewsItem newsItem, NewsItem storedItem) {
        // When the caller has no source, it defaults to "main", e.g. an item opened without
        // news_source is logged with source "main".
        storedItem.extras.putString("news_source", newsItem.extras.getString("news_source", "main"));
        sendReadLogOnly(storedItem);
    }

    public void scrollTitle(NewsItem newsItem, DetailHeaderView headerView, View barTitleView, View barSourceView) {

        // Example: a header top of -300 with title 120 and subscribe 80 gives 300 - 200 = 100, so
        // barTitleView fades in; a top of -150 gives -50, so barSourceView fades in.
        int titleHeight = headerView.getTitleView().getHeight() + headerView.getNewsSubscribeView().getHeight();

        // A zero combined height means the header views have no size yet, so neither bar view is
        // toggled.
        if (titleHeight > 0 && barSourceView != null && newsItem != null) {
            int titleViewTop = Math.abs(headerView.getTop()) - titleHeight;

            // When titleFaded is set, the bar title stays shown whatever the scroll position.
            if (titleViewTop > 0 || newsItem.titleFaded) {
                crossFadeViews(barTitleView, barSourceView);
            } else {
                crossFadeViews(barSourceView, barTitleView);
            }
        }
    }


    private void crossFadeViews(View fadeInView, View invisibleView) {
        // Nothing happens if the target is already visible or a fade is still running, so a burst
        // of scroll events starts at most one animation at a time.
        if (fadeInView != null && invisibleView != null && fadeInView.getVisibility() != View.VISIBLE && (fadeAnimator == null || !fadeAnimator.isRunning())) {
            // The outgoing view is hidden at once with GONE, and only the incoming one is animated
            // from alpha 0 to 1 over 500 ms.
            invisibleView.setVisibility(View.GONE);
            fadeInView.setVisibility(View.VISIBLE);

            fadeAnimator = ObjectAnimator.ofFloat(fadeInView, View.ALPHA, 0.f, 1.f);
            fadeAnimator.setDuration(500);
            fadeAnimator.start();
        }
    }

    public void fetchNewsContentOnly(final NewsItem newsItem, final DataCallback<NewsItem> callback) {
        // Looks the item up by id only. The first matching row is used when it has content text;
        // otherwise fetchFromNet answers. The view is never touched on this path.
        newsStore.query("id=?", new String[]{newsItem.id}, new DataCallback<List<NewsItem>>() {
            @Override
            public void onResult(List<NewsItem> newsItems) {
                if (newsItems != null && newsItems.size() > 0) {
                    NewsItem realNews = newsItems.get(0);
                    if (!TextUtils.isEmpty(realNews.getContentText())) {
                        if (callback != null) {
                            callback.onResult(realNews);
                        }
                    } else {
                        fetchFromNet(newsItem, callback);
                    }
                } else {
                    fetchFromNet(newsItem, callback);
                }
            }
        });
    }

    public void fetchRelatedNews(NewsItem newsItem) {
        newsStore.queryRelated(newsItem, new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> newsItems) {
                // handleError runs for every result while a view exists, but the list is shown
                // only when it is non-null and the presenter is still attached.
                if (getView() == null) return;
                if (newsItems != null && isAttached()) {
                    getView().showRelatedNews(newsItems);
                }

                handleError(context);
            }
        });
    }

    public void clearPreloadFlag(NewsItem item) {
        try {
            // Items with an empty extra are never stored again here.
            if (item.isExtraEmpty()) return;
            JSONObject json = item.getExtraJson();
            // The flag is removed and the item saved only when news_preload is true; a missing or
            // false flag leaves the store untouched, and JSON errors are printed and swallowed.
            boolean isPreloading = json.optBoolean("news_preload");
            if (isPreloading) {
                item.removeExtra("news_preload");
                newsStore.save(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void isLiked(String newsId) {
        actionPresenter.isLikeNews(newsId);
    }

    public void isNewsFavorited(String userId, String newsId, boolean detailPage) {
        actionPresenter.isNewsFavorited(userId, newsId, detailPage);
    }


    public static void jumpToDetailActivity(Context context, int position, NewsItem item, String source) {
        // The activity is chosen by the first check that matches: long or live video, then short
        // video, then image album, then type 30, then the plain article screen.
        Intent intent = new Intent();
        intent.putExtra("list_pos", position);
        intent.putExtra("news_source", source);
        // The item's extras are added after news_source, so an item whose extras already hold
        // news_source overrides the source argument.
        intent.putExtras(item.extras);
        if (item.isLongVideo() || item.isLiveVideo()) {
            intent.setClass(context, VideoDetailActivity.class);
        } else if (item.isShortVideo()) {
            intent.setClass(context, GifDetailActivity.class);
        } else if (item.isImageAlbum()) {
            intent.setClass(context, ImageDetailActivity.class);
        } else if (item.type == 30) {
            intent.setClass(context, SpecialNewsActivity.class);
        } else {
            intent.setClass(context, NewsDetailActivity.class);
        }

        // The item itself is not put in the intent; it is handed over through DetailUtils before
        // the activity starts.
        DetailUtils.setCurrentItem(item);

        context.startActivity(intent);
    }

    public void jumpToMediaActivity(NewsItem newsItem) {
        if (newsItem == null)
            return;

        Intent intent = new Intent(getContext(), MediaDetailActivity.class);
        NewsMedia media = new NewsMedia();
        media.id = newsItem.mediaId;
        media.name = newsItem.mediaName;
        media.title = newsItem.mediaName;
        // A null mediaFollowed counts as not subscribed, and enabled is the inverse of
        // mediaDisabled; when the media id is empty, no activity is started.
        media.subscribed = newsItem.mediaFollowed == null ? false : newsItem.mediaFollowed;
        media.iconUrl = newsItem.mediaAvatar;
        media.desc = newsItem.mediaDescription;
        media.enabled = !newsItem.mediaDisabled;
        if (!TextUtils.isEmpty(media.id)) {
            intent.putExtra("subscribe_bean", media);
            getContext().startActivity(intent);
        }
    }

    public void loadImage(String url, JsCallback callback) {

        imageLoader.loadImage(url, callback);

    }

    public void preloadCelebrationImages() {
        celebrationPresenter.preloadCelebrationImages();
    }

    public void report(NewsItem newsItem, NewsReadRecord record) {
        Intent intent = new Intent(getContext(), NewsReportActivity.class);
        // The read record travels in the intent, while the item goes through DetailUtils as it
        // does in jumpToDetailActivity.
        intent.putExtra("news_read_record", record);
        DetailUtils.setCurrentItem(newsItem);
        getContext().startActivity(intent);
    }

    public void sendFontChangeBroadcast(int size) {
        // Receivers must register for this exact action and read the "font_index" extra.
        // LocalBroadcastManager delivers the intent only inside this app.
        Intent intent = new Intent("com.belvalin.fontsize.change");
        intent.putExtra("font_index", size);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void sendPushNewsId(final PushNewsItem item) {
        if (item == null) return;
        // Offline, a failed send or a null result all queue the item in NewsSyncManager; only a
        // true result leaves it unqueued. A null item is ignored.
        if (!hasNetwork()) {
            NewsSyncManager.getInstance().addPushNews(item);
        } else {
            pushNewsSender.send(item, new BooleanCallback() {
                @Override
                public void onResult(RequestContext context, Boolean success) {
                    if (success == null || !success) {
                        NewsSyncManager.getInstance().addPushNews(item);
                    }
                }
            });
        }
    }

    public void sendPushNewsId(String newsId, String type, String pushId, String cmd) {
        // Wraps the four values in a PushNewsItem and takes the same online/queue path as the
        // overload above.
        PushNewsItem item = PushNewsItem.create();
        item.newsId = newsId;
        item.pushAction = cmd;
        item.pushId = pushId;
        item.type = type;
        sendPushNewsId(item);
    }

    public void shareStatistics(NewsReadRecord record) {
        statisticsSender.sendShare(record);
    }

    public void shareToMorePlatforms(NewsItem newsItem) {
        actionPresenter.shareToMorePlatforms(newsItem);
        // The share flag is set as soon as the request is handed to the action presenter, whatever
        // its outcome.
        newsItem.share = true;
    }

    public void updateCommentCount(NewsItem item) {
        if (item != null) {
            // Sets a boolean marker rather than a count.
            item.comment = true;
            newsStore.update(item);
            // Liked items are also saved through favoriteDao; others only update the store.
            if (item.liked)
                favoriteDao.save(item);
        }
    }

    public void updateFavNewsContent(NewsItem newsItem) {
        newsStore.save(newsItem);
    }

    public void updateLikeStatus(NewsItem item) {
        if (item != null) {
            // When the item is not liked, only the store is updated; favoriteDao is left as it is.
            newsStore.update(item);
            if (item.liked)
                favoriteDao.save(item);
        }
    }


    private void markLocalNewsRead(NewsItem newsItem) {
        // news_source is set from NewsActionBinder with false as its first argument, overwriting
        // any source already in the extras, and is set only when local content exists.
        if (NewsItem.hasLocalContent(newsItem)) {
            newsItem.extras.putString("news_source", NewsActionBinder.getNewsSource(false, newsItem));
            sendReadLogOnly(newsItem);
        }
    }

    private void loadNewsContent(NewsItem newsItem) {
        // Offline, the view gets null, which callers treat as the failed-load result.
        if (!hasNetwork()) {
            if (getView() != null) {
                getView().onFetchedNewsContent(null);
            }
        } else {
            requestNewsFromServer(newsItem);
        }
    }

    private void requestNewsFromServer(final NewsItem newsItem) {
        newsFetcher.fetchNewsDetail(newsItem, new ResultCallback<NewsItem>() {
            @Override
            public void onComplete(RequestContext context, NewsItem data) {
                // A response that arrives after detach is dropped without saving, and handleError
                // is skipped too.
                if (getView() == null) return;
                if (data == null) {
                    getView().onFetchedNewsContent(null);
                } else {
                    // The server copy keeps the list position of the item the screen opened with.
                    data.position = newsItem.position;
                    handleFetchedNews(data);
                    newsStore.save(data);
                    // For an item the user liked, the server copy is also saved through the
                    // NewsItemDao singleton and an action-9 NewsItemRequest is posted.
                    if (newsItem.liked) {
                        NewsItemDao.getInstance().save(data);
                        NewsItemRequest request = NewsItemRequest.createWithAction(data, 9);
                        EventBus.getDefault().post(request);
                    }

                }

                // Reached for both null and non-null data whenever a view exists.
                handleError(context);
            }
        });
    }

    private void handleFetchedNews(NewsItem data) {
        // Only when a view is attached is the item shown and marked contentLoaded. The store
        // update then makes a later fetchNewsContent take its first, direct branch.
        if (getView() != null) {
            getView().onFetchedNewsContent(data);
            data.contentLoaded = true;
            newsStore.update(data);
        }
    }

    private static void postNewsEvent(NewsItem newsItem) {
        // Posts an action-13 NewsItemRequest carrying the server's read-report result.
        NewsItemRequest request = NewsItemRequest.createWithAction(newsItem, 13);
        EventBus.getDefault().post(request);
    }

    public static void sendReadLogOnly(final NewsItem newsItem) {

        // Logged-out reads are queued, and so are logged-in reads whose response is null or has
        // empty extras; only a usable response posts an event. Being static, it never checks a
        // view.
        if (!BelvaLinApp.getInstance().getDataManager().isLoggedIn()) {
            NewsSyncManager.getInstance().addNews(newsItem);
        } else {
            newsFetcher.reportRead(newsItem, new ResultCallback<NewsItem>() {
                @Override
                public void onComplete(RequestContext context, NewsItem result) {
                    if (result == null || result.isExtraEmpty()) {
                        NewsSyncManager.getInstance().addNews(newsItem);
                        return;
                    }
                    // 用原新闻的ID和位置覆盖接口返回的值
                    result.id = newsItem.id;
                    result.position = newsItem.position;
                    postNewsEvent(result);
                }
            });
        }
    }

    public static void sendShareStatistics(NewsItem newsItem, int pageIndex, String target,String source) {
        Bundle bundle = new Bundle();
        bundle.putString("target", target);
        bundle.putString("source", source);
        // The record is stamped with the current time and a factor of 1.0, and target and source
        // travel in the bundle; a new StatisticsSender sends it rather than an instance's sender.
        NewsReadRecord shareRecord = ReadRecordBuilder.build(newsItem, pageIndex, System.currentTimeMillis(), 1.0f, bundle);
        new StatisticsSender().sendShare(shareRecord);

    }
}
