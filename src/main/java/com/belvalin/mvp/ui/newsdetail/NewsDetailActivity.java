/*
 * Runs the detail screen as a set of cooperating parts around one NewsItem. NewsDetailPresenter
 * fetches the content, the related news and the like and favourite state, and PromotionPresenter
 * follows the reading. QuickViewPresenter and OriginNewsViewPresenter drive the two web views, and
 * DetailJsBridge with NewsDetailBridge carries the page's calls back in. Two main-thread handlers
 * carry delayed work; messageHandler turns the page's signals into onPageReady, guarded by
 * pageReady so each load ends only once. Reading time, progress and exit type are gathered as the
 * user scrolls and leaves, and are sent in onDestroy. Everything built in initViews is torn down
 * only if initViews ran.
 */
package com.belvalin.mvp.ui.newsdetail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.model.NewsItemRequest;
import com.belvalin.mvp.ui.BaseLoginActivity;
import com.belvalin.mvp.ui.comments.CommentsActivity;
import com.belvalin.mvp.ui.newsdetail.bridge.DetailJsBridge;
import com.belvalin.mvp.ui.newsdetail.headers.DetailHeaderView;
import com.belvalin.mvp.ui.newsdetail.html.NewsHtmlBuilder;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.mvp.ui.newsdetail.presenter.PromotionPresenter;
import com.belvalin.mvp.ui.newsdetail.presenter2.OriginNewsViewPresenter;
import com.belvalin.mvp.ui.newsdetail.presenter2.QuickViewPresenter;
import com.belvalin.mvp.ui.newsdetail.progress.ScrollProgressCalculator;
import com.belvalin.mvp.ui.newsdetail.scrollstate.ScrollPositionHelper;
import com.belvalin.mvp.ui.newsdetail.utils.AutoPlayChecker;
import com.belvalin.mvp.ui.newsdetail.utils.DetailUtils;
import com.belvalin.mvp.ui.newsdetail.view.NewsDetailView;
import com.belvalin.mvp.ui.newsdetail.widgets.DetailCommentView;
import com.belvalin.mvp.ui.newsdetail.widgets.OriginNewsView;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;
import com.belvalin.net.stats.ReadRecordBuilder;
import com.belvalin.push.common.PushNotificationManager;
import com.belvalin.push.common.PushStatistics;
import com.belvalin.push.common.registry.PushRegistry;
import com.belvalin.res.R;
import com.belvalin.session.SessionManager;
import com.belvalin.stats.builder.ActionBuilder;
import com.belvalin.utils.toast.ToastUtils;
import com.belvalin.widgets.ScrollBarListView;
import com.simple.jsbridge.BridgeChromeClient;
import com.simple.jsbridge.JsCallback;

import de.greenrobot.event.EventBus;

import java.util.List;


/**
 * Detail screen of a news item. The list holds the header (cover, title, media bar, top ad slot
 * and the article page, built by NewsHtmlBuilder and shown in a WebView with the JS bridge), then
 * the related news, then a footer that opens the original page. The top bar shows the source, and
 * the title once the header's title has scrolled away; the bottom bar holds comment, like,
 * favourite and share.
 * <p>
 * Loading: onLoadStarted, then the presenter hands the content to onFetchedNewsContent, which loads
 * the page. When the page reports that it is done (or has loaded), onPageReady shows the content,
 * ends the loading and asks for the related news. The subclasses change these steps through the
 * protected hooks.
 */
public class NewsDetailActivity extends BaseLoginActivity implements NewsDetailView {

    /**
     * Message 1: the page asked to play the YouTube video whose id is in youtubeId. Message 2: the
     * page is ready.
     */
    static final int MSG_PLAY_VIDEO = 1;
    static final int MSG_PAGE_READY = 2;

    /**
     * Replaced by the fetched item when the presenter returns a different object. A null item from
     * the intent closes the screen in initData.
     */
    protected NewsItem newsItem;
    protected DetailHeaderView headerView;
    protected ImageView coverImageView;
    /**
     * The article page (the header's QuickView).
     */
    protected View contentView;
    protected View topBar;
    protected View bottomBar;
    protected DetailCommentView commentView;
    protected ScrollBarListView listView;
    /**
     * Null until showRelatedNews. onPageReady fetches related news only while this is null or
     * empty, so a reload after they arrived does not ask again.
     */
    protected List<NewsItem> relatedNews;
    /**
     * How the reader left: 1 by back, 2 set by subclasses for other ways; 0 while not known.
     */
    protected int exitType = 0;
    /**
     * For subclasses' delayed work; its pending callbacks are dropped in onDestroy.
     */
    protected final Handler delayHandler = new Handler(Looper.getMainLooper());
    protected AutoPlayChecker autoPlayChecker;
    protected NewsDetailPresenter presenter;
    protected PromotionPresenter promotionPresenter;
    /**
     * Made in initViews through createProgressCalculator. It measures the header to give the
     * progress and page index used by read records and by the read action.
     */
    protected ScrollProgressCalculator progressCalculator;

    /**
     * The YouTube id the page asked to play (message 1).
     */
    String youtubeId;
    /**
     * Runs on the main looper, so onPageReady and the video start run on the UI thread. Messages
     * that arrive after finish are ignored.
     */
    final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == MSG_PLAY_VIDEO) {
                playYoutubeVideo(youtubeId);
            } else if (msg.what == MSG_PAGE_READY && !pageReady) {
                pageReady = true;
                onPageReady();
            }
        }
    };

    private View loadingView;
    private View errorView;
    private TextView barSourceView;
    private TextView barTitleView;
    private TextView likeButton;
    private ImageView favoriteButton;
    private View shareButton;
    private View relatedLabel;
    private OriginNewsView originNewsView;
    private ProgressBar originProgressBar;
    private NewsRowAdapter relatedAdapter;
    private DetailJsBridge jsBridge;
    private BridgeChromeClient chromeClient;
    private NewsDetailBridge detailBridge;
    private QuickViewPresenter quickViewPresenter;
    private OriginNewsViewPresenter originPresenter;
    private String newsSource;
    /**
     * Set once the item is known. The duration in read records and in the read action is measured
     * from it.
     */
    private long startTime;
    private boolean pageReady = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initPresenters() {
        // initData calls presenter, so it must be attached by then; onDestroy detaches both
        // presenters.
        presenter = new NewsDetailPresenter();
        presenter.attach(this, this);
        promotionPresenter = new PromotionPresenter();
        promotionPresenter.attach(this, this);
        presenter.preloadCelebrationImages();
    }

    /**
     * The header and the auto-play checker are made before the item is looked at, so that the
     * subclasses' lifecycle hooks find them even when the screen closes at once for want of an item.
     */
    @Override
    protected void initData() {
        headerView = createHeaderView();
        autoPlayChecker = new AutoPlayChecker(this);
        newsItem = DetailUtils.getNewsItem(getIntent());
        // Nothing below runs when the item is missing, so the views, bridge and presenters made in
        // initViews stay null. onDestroy and onRestart test listView for this case.
        if (newsItem == null) {
            finish();
            return;
        }
        // An explicit news_source extra wins and is written into the item; without it, the item's
        // own source is used.
        newsSource = getIntent().getStringExtra("news_source");
        if (TextUtils.isEmpty(newsSource)) {
            newsSource = newsItem.getNewsSource();
        } else {
            newsItem.setNewsSource(newsSource);
        }
        startTime = System.currentTimeMillis();

        // initViews must run first: the later steps use its views, and its bridge setup reads
        // newsItem.
        initViews();
        initTitleView();
        initFooter();
        initShare();
        updateBottomBar();
        reportPushOpen();
        // The stored like and favourite states are looked up while the content loads.
        presenter.isLiked(newsItem.id);
        presenter.isNewsFavorited(SessionManager.getInstance().getCurrentUser().id, newsItem.id, true);
        // The content is asked for last, once the views, bars and listeners are in place.
        loadContent();
    }

    protected DetailHeaderView createHeaderView() {
        return new DetailHeaderView(this);
    }

    protected ScrollProgressCalculator createProgressCalculator() {
        return new ScrollProgressCalculator();
    }

    protected void initViews() {
        topBar = findViewByIdAndCast(R.id.detail_top_bar);
        bottomBar = findViewByIdAndCast(R.id.detail_bottom_bar);
        barSourceView = findViewByIdAndCast(R.id.detail_bar_source);
        barTitleView = findViewByIdAndCast(R.id.detail_bar_title);
        loadingView = findViewByIdAndCast(R.id.detail_loading);
        errorView = findViewByIdAndCast(R.id.detail_error);
        commentView = findViewByIdAndCast(R.id.detail_comment_view);
        likeButton = findViewByIdAndCast(R.id.detail_like_btn);
        favoriteButton = findViewByIdAndCast(R.id.detail_favorite_btn);
        shareButton = findViewByIdAndCast(R.id.detail_share_btn);
        listView = findViewByIdAndCast(R.id.detail_list);
        originNewsView = findViewByIdAndCast(R.id.detail_origin_view);
        originProgressBar = findViewByIdAndCast(R.id.detail_origin_progress);

        coverImageView = headerView.getCoverImageView();
        contentView = headerView.getDetailQuickView();
        relatedLabel = headerView.findViewById(R.id.detail_related_label);
        // The header is not selectable, and it shifts every list position by the header count.
        listView.addHeaderView(headerView, null, false);
        relatedAdapter = new NewsRowAdapter();
        listView.setAdapter(relatedAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with one header, a tap at position 3 opens related item 2. The footer's
                // position lies past getCount and is ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < relatedAdapter.getCount()) {
                    NewsDetailPresenter.jumpToDetailActivity(NewsDetailActivity.this, index, relatedAdapter.getItem(index), "related");
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll can fire before the list has laid out any child; the title and progress
                // wait until one exists.
                if (listView.getChildCount() > 0) {
                    presenter.scrollTitle(newsItem, headerView, barTitleView, barSourceView);
                    updateReadProgress();
                }
            }
        });

        // Built through the hook so that a subclass can measure progress its own way.
        progressCalculator = createProgressCalculator();
        progressCalculator.setHeaderView(headerView);

        // Needs headerView and newsItem to be set, which initData ensures before it calls
        // initViews.
        initWebView();

        originPresenter = new OriginNewsViewPresenter(this);
        originNewsView.setCallback(originPresenter);

        headerView.getNewsSubscribeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.jumpToMediaActivity(newsItem);
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view doubles as the retry button.
                loadContent();
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.doLike(newsItem, newsSource);
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourite and report both send a read record holding the progress so far.
                presenter.doFavorite(newsItem, buildReadRecord(), true);
            }
        });
        findViewByIdAndCast(R.id.detail_report_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.report(newsItem, buildReadRecord());
            }
        });
    }

    /**
     * The comments screen takes the item from the sticky NewsItemRequest posted before it starts.
     */
    private void openComments() {
        // Posted as sticky and before startActivity, so the item is already there when the
        // comments screen subscribes.
        EventBus.getDefault().postSticky(NewsItemRequest.create(newsItem));
        Intent intent = new Intent(this, CommentsActivity.class);
        intent.putExtra("list_pos", newsItem.position);
        startActivity(intent);
    }

    /**
     * The page's bridge: its calls reach DetailJsBridge through the chrome client, and
     * DetailJsBridge hands them to this screen through NewsDetailBridge.
     */
    private void initWebView() {
        QuickView quickView = headerView.getDetailQuickView();
        quickViewPresenter = new QuickViewPresenter(this);
        quickView.setCallback(quickViewPresenter);
        jsBridge = new DetailJsBridge("detail", quickView.getWebView());
        jsBridge.attach(this);
        jsBridge.setNewsItem(newsItem);
        // The page's calls reach this screen only through NewsDetailBridge; onDestroy detaches its
        // presenter.
        detailBridge = new NewsDetailBridge(this);
        jsBridge.setCallback(detailBridge);
        chromeClient = new BridgeChromeClient(jsBridge);
        quickView.getWebView().setWebChromeClient(chromeClient);
    }

    protected void initTitleView() {
        headerView.bindNews(newsItem);
        // The media name is preferred; the raw source shows when it is empty.
        barSourceView.setText(TextUtils.isEmpty(newsItem.mediaName) ? newsItem.source : newsItem.mediaName);
        barTitleView.setText(newsItem.title);
    }

    /**
     * The footer opens the original page of the item, when it has one.
     */
    protected void initFooter() {
        // With no original URL, no footer is added.
        if (TextUtils.isEmpty(getOriginUrl())) {
            return;
        }
        View footer = LayoutInflater.from(this).inflate(R.layout.news_detail_footer, listView, false);
        footer.findViewById(R.id.detail_read_original).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The original page loads into the overlay view, and it replaces the list only
                // when showOriginPage reports that the load finished.
                originNewsView.loadUrl(getOriginUrl());
            }
        });
        listView.addFooterView(footer, null, false);
    }

    private String getOriginUrl() {
        // sourceUrl is preferred, with url as the fallback.
        return TextUtils.isEmpty(newsItem.sourceUrl) ? newsItem.url : newsItem.sourceUrl;
    }

    protected void initShare() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareToMorePlatforms(newsItem);
            }
        });
    }

    /**
     * Shows the bar with the item's comment count and like state.
     */
    protected void updateBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
        commentView.setCommentCount(newsItem.commentCount);
        likeButton.setSelected(newsItem.liked);
        // The counts come from the current item, so after onFetchedNewsContent they show the
        // fetched item's values.
        likeButton.setText(getString(R.string.detail_like_count, newsItem.likeCount));
        // The favourite icon follows the item's flag, which onChangeFavIcon keeps up to date.
        favoriteButton.setImageResource(newsItem.favorite ? R.drawable.detail_favorite_select_icon : R.drawable.detail_favorite_normal_icon);
    }

    private void reportPushOpen() {
        String pushId = getIntent().getStringExtra("push_id");
        // Only a screen opened from a push (one with a push_id extra) reports it. That means the
        // server's open report, the push statistics, cancelling its notification (notify_id, 0
        // when absent) and removing it from the registry.
        if (!TextUtils.isEmpty(pushId)) {
            presenter.sendPushNewsId(newsItem.id, "news", pushId, "open");
            PushStatistics.logPushOpened(this, pushId, "news");
            PushNotificationManager.cancelNotification(getIntent().getIntExtra("notify_id", 0));
            PushRegistry.getInstance().remove(pushId);
        }
    }

    private void loadContent() {
        // Cleared so that the coming load's MSG_PAGE_READY is handled. Retries from the error view
        // and from reloadPage also come through here.
        pageReady = false;
        onLoadStarted();
        presenter.fetchNewsContent(newsItem);
    }

    protected void onLoadStarted() {
        resetCoverImage();
        errorView.setVisibility(View.GONE);
        showLoading();
    }

    /**
     * Articles show their images in the page, so the cover is hidden.
     */
    protected void resetCoverImage() {
        coverImageView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void onLoadFinished() {
        loadingView.setVisibility(View.GONE);
    }

    protected void onLoadFailed() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        onContentShown();
    }

    protected void onContentShown() {
        showCommentTip();
        // Reading is tracked only once the content is visible.
        promotionPresenter.beginRead(listView, headerView.getDetailQuickView(), newsItem);
    }

    protected void showCommentTip() {
        commentView.showCommentTipWindow();
    }

    /**
     * The page is ready: the content shows, the loading ends and the related news load.
     */
    protected void onPageReady() {
        showContent();
        onLoadFinished();
        if (isRelatedNewsEmpty()) {
            loadRelatedNews();
        }
    }

    protected boolean isRelatedNewsEmpty() {
        return relatedNews == null || relatedNews.isEmpty();
    }

    protected void loadRelatedNews() {
        presenter.fetchRelatedNews(newsItem);
    }

    @Override
    public void onFetchedNewsContent(NewsItem news) {
        // A null result shows the error view, where a tap retries.
        if (news == null) {
            onLoadFailed();
            return;
        }
        // An identity check. A different object from the presenter takes on the screen's source
        // and is handed to the bridge, so the page's calls refer to it.
        if (news != newsItem) {
            news.setNewsSource(newsSource);
            newsItem = news;
            jsBridge.setNewsItem(newsItem);
        }
        headerView.bindNews(newsItem);
        updateBottomBar();
        // The page HTML is built from the item. Readiness is signalled later through
        // quickViewLoadContentFinish.
        headerView.getDetailQuickView().loadContent(NewsHtmlBuilder.buildPage(newsItem));
    }

    @Override
    public void showRelatedNews(List<NewsItem> list) {
        relatedNews = list;
        relatedAdapter.setItems(list);
        // The related label shows only when the list is not empty.
        relatedLabel.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChangeLikeIcon(NewsItem item, boolean isLiked, boolean clickable) {
        // The button takes further taps only when the presenter says it may.
        likeButton.setClickable(clickable);
        likeButton.setSelected(isLiked);
        // A null item carries no count, so the text is left as it is.
        if (item != null) {
            likeButton.setText(getString(R.string.detail_like_count, item.likeCount));
        }
    }

    @Override
    public void onChangeFavIcon(boolean isFavorited, int drawableId, boolean clickable) {
        // The item's flag is kept in step with the icon.
        newsItem.favorite = isFavorited;
        favoriteButton.setImageResource(drawableId);
    }

    private void updateReadProgress() {
        // Recomputed on every scroll that has children, and PromotionPresenter gets the progress
        // and page index each time.
        float progress = progressCalculator.calculateProgress(listView);
        promotionPresenter.checkReadComplete(progress, progressCalculator.getPageIndex());
    }

    private NewsReadRecord buildReadRecord() {
        return ReadRecordBuilder.build(newsItem, progressCalculator.getPageIndex(), startTime, getReadProgress(), newsItem.extras);
    }

    /**
     * The reading progress; 0 while the page has no height yet (the calculator's share of an empty
     * page is not a number).
     */
    private float getReadProgress() {
        float progress = progressCalculator.getProgress();
        // Example: an empty page gives 0/0, which is NaN and becomes 0. A finite value passes
        // through unchanged.
        return Float.isNaN(progress) || Float.isInfinite(progress) ? 0f : progress;
    }

    /**
     * The page asked for a reload (after it failed to show the article): the content loads again.
     */
    void reloadPage() {
        loadContent();
    }

    /**
     * The page asked for an image: it is loaded and the page gets its local file.
     */
    void loadPageImage(String url, JsCallback callback) {
        presenter.loadImage(url, callback);
    }

    private void playYoutubeVideo(String youtubeId) {
        if (TextUtils.isEmpty(youtubeId)) {
            return;
        }
        try {
            // The watch URL opens in whatever app handles it; when there is none, a toast says so.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + youtubeId)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(this, R.string.detail_no_video_player);
        }
    }

    /**
     * The article page has loaded; the page tells when it is done, and its load is taken as done
     * too after the same wait.
     */
    public void quickViewLoadContentFinish() {
        // Each call queues a message 600 ms ahead, and only the first one handled in a load runs
        // onPageReady.
        messageHandler.sendEmptyMessageDelayed(MSG_PAGE_READY, 600L);
    }

    public void restoreScrollPosition() {
        // The counterpart of the save in onPause.
        ScrollPositionHelper.restoreScrollPosition(listView, headerView, newsItem);
    }

    /**
     * The original page has loaded: it takes the place of the article.
     */
    public void showOriginPage() {
        originProgressBar.setVisibility(View.GONE);
        // The list is hidden, so the original page fills the screen until back closes it.
        listView.setVisibility(View.GONE);
        originNewsView.setVisibility(View.VISIBLE);
    }

    public void updateOriginProgress(int progress) {
        originProgressBar.setProgress(progress);
    }

    public void onOriginProgressShow() {
        originProgressBar.setProgress(0);
        originProgressBar.setVisibility(View.VISIBLE);
    }

    public void onOriginLoadFailed() {
        originProgressBar.setVisibility(View.GONE);
        ToastUtils.show(this, R.string.detail_origin_load_failed);
    }

    private boolean isOriginShown() {
        return originNewsView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // Back closes the original page step by step: first its own history, then the overlay
        // itself. Only when the overlay is hidden does back leave the screen, which is recorded as
        // exit type 1.
        if (originNewsView != null && isOriginShown()) {
            if (originNewsView.canGoBack()) {
                originNewsView.goBack();
            } else {
                originNewsView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            return;
        }
        exitType = 1;
        super.onBackPressed();
    }

    /**
     * Back from the comments screen, which counts the reader's new comments on the same item.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Skipped when initData closed the screen early.
        if (listView != null) {
            // A new count is asked for only when the reader commented on this item.
            if (newsItem.hasCommented) {
                presenter.updateCommentCount(newsItem);
            }
            commentView.setCommentCount(newsItem.commentCount);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listView != null) {
            // Saved on every pause, so restoreScrollPosition can bring the reader back to the same
            // place.
            ScrollPositionHelper.saveScrollPosition(listView, headerView, newsItem);
        }
    }

    /**
     * Sends how far the item was read, for how long, and how the reader left.
     */
    private void sendReadAction() {
        // Example: reading for 42 s and leaving by back sends a duration of 42000 and an exit_type
        // of 1. The progress is 0 when the page never had a height.
        ActionDispatcher.getInstance().dispatch(ActionBuilder.build("news", "read", "news_id", newsItem.id,
                "progress", getReadProgress(), "page_index", progressCalculator.getPageIndex(),
                "duration", System.currentTimeMillis() - startTime, "exit_type", exitType));
    }

    @Override
    protected void onDestroy() {
        // Pending page-ready, video and subclass work is dropped, so none of it reaches the views
        // after destroy.
        messageHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        // The read action and the teardown of what initViews built run only when initViews ran.
        if (listView != null) {
            sendReadAction();
            commentView.dismissTipWindow();
            chromeClient.a();
            detailBridge.detachPresenter();
            quickViewPresenter.detach();
            originPresenter.detach();
            originNewsView.release();
        }
        // Outside the check, since the header exists even when initData closed the screen early.
        headerView.getDetailQuickView().release();
        presenter.detach();
        promotionPresenter.detach();
        super.onDestroy();
    }
}
