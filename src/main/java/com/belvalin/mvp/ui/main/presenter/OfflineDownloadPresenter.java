/*
 * Runs offline news downloads. A user action picks channels and may ask for confirmation off
 * Wi-Fi, then a DownloadTask on a shared two-thread pool fetches each channel's news list, blocks
 * until every channel has answered, requests each article's detail and caches each image to disk.
 * Progress is counted in steps, two per article and one per distinct image, and reaches the view
 * as a percentage through ProgressListener. Near the end, persistPending writes the kept articles
 * to NewsDao on the pool, then on the main thread reports the count, marks the download finished
 * and reports 100. The cancel paths stop the task and reset FeatureConfig.
 */
package com.belvalin.mvp.ui.main.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.action.event.StatsEvent;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.ChannelItem;
import com.belvalin.beans.ImageItem;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ResultCallback;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.callback.SimpleCallback;
import com.belvalin.config.AccountManager;
import com.belvalin.config.AppSettings;
import com.belvalin.dialog.NetworkDialog;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.contract.OfflineDownloadView;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.NewsRepository;
import com.belvalin.host.config.HostConfig;
import com.belvalin.model.data.AppComponent;
import com.belvalin.offline.FeatureConfig;
import com.belvalin.offline.store.OfflineCache;
import com.belvalin.offline.store.OfflineChannelSelector;
import com.belvalin.res.R;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.utils.ChannelCache;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.ListUtils;
import com.belvalin.utils.toast.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class OfflineDownloadPresenter extends BasePresenter<OfflineDownloadView> {

    // 不合法的进度信息
    public static final int INVALID_PROGRESS = -1;
    /**
     * Entry-point values logged as "from" in analytics; the dialog button path uses FROM_DIALOG.
     */
    public static final String FROM_DIALOG = "dialog";
    public static final String FROM_RIGHT_TOP = "right_top";
    /**
     * Created lazily and static, so every presenter and task shares one two-thread pool for both
     * download tasks and cache writes.
     */
    private static ExecutorService executor = null;
    /**
     * Main-thread handler for toasts and completion callbacks; each new DownloadTask clears its
     * queue, dropping anything an earlier task posted.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    // 下载任务
    private DownloadTask downloadTask;
    // 下载进度回调
    private ProgressListener progressListener = null;
    private AppComponent dataManager = BelvaLinApp.getInstance().getDataManager();
    /**
     * Set from countListener to the number of articles persisted; reset to 0 when a download
     * starts and on each button click.
     */
    private int downloadCount = 0;
    OfflineChannelSelector channelSelector = new OfflineChannelSelector();
    SimpleCallback countListener = new SimpleCallback() {
        @Override
        public void onResult(RequestContext ctx, Integer count) {
            // Only positive counts overwrite downloadCount.
            if (count > 0) {
                downloadCount = count;
            }
        }
    };

    /**
     * Linear search over the cached channels; a keyword with no match is returned unchanged as the
     * name.
     */
    public static String getCategoryNameFromKeyword(String keyword) {
        List<ChannelItem> channels = ChannelCache.getInstance().getAllChannels();
        for (ChannelItem cate : channels) {
            if (cate.keyword.equals(keyword)) {
                keyword = cate.name;
                break;
            }
        }
        return keyword;
    }

    private void startDownload(List<ChannelItem> channels, String from) {
        // The downloaded flag is cleared before the task runs, so clickDownloadBtn takes the
        // download branch instead of showing stale news while this one is in progress.
        downloadCount = 0;
        getView().showDownloadStarted();
        // 把需要下载的新闻类目暂存起来
        OfflineCache.getInstance().saveChannels(getContext(), channels);
        FeatureConfig.getInstance().setDownloaded(false);
        // 后台线程执行下载任务
        downloadTask = new ProgressDownloadTask(this, getContext(), countListener);
        downloadTask.executeOnExecutor(getExecutor(), channels);
        logDownloadEvent(channels, from);
    }

    private void dismissPrompt() {
        getView().dismissGuide();
    }

    private void showNetworkConfirmDialog(final List<ChannelItem> channels, final String from) {
        // Used off Wi-Fi: the download starts only from the confirm listener.
        final NetworkDialog dialog = new NetworkDialog(getContext());
        dialog.setConfirmListener(new View.OnClickListener() {
            public void onClick(View v) {
                startDownload(channels, from);
                FlurryAgent.logEvent("offline_net_dialog_ok");
            }
        });
        dialog.show();
        logNetDialogShown(from);
    }

    /**
     * Lazily creates the shared pool on first use.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        return executor;
    }

    /**
     * Logs one "cates-i" name per channel plus the expected total, offlinePerCount times the
     * channel count, so 3 channels at 20 per channel log a count of 60.
     */
    private void logDownloadEvent(List<ChannelItem> channels, String from) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < channels.size(); i++) {
            ChannelItem cat = channels.get(i);
            params.put("cates-" + i, cat.name);
        }
        params.put("cate_count", String.valueOf(channels.size()));
        params.put("per_count", String.valueOf(HostConfig.offlinePerCount));
        params.put("count", String.valueOf(HostConfig.offlinePerCount * channels.size()));
        params.put("from", from);
        FlurryAgent.logEvent("offlineDownload", params);
        AnalyticsEvents.logOfflineDownloadStart(HostConfig.offlinePerCount * channels.size());
    }

    /**
     * Resets offline feature state and shuts down the app's image tasks.
     */
    private void releaseDownloadState() {
        FeatureConfig.getInstance().reset();
        BelvaLinApp.getInstance().shutdownImageTasks();
    }

    void logNetDialogShown(String from) {
        Map<String, String> params = new HashMap<>();
        params.put("from", from);
        FlurryAgent.logEvent("offline_net_dialog", params);
    }

    /**
     * Runs on the main thread from onProgressUpdate or the persist callback; nothing happens if no
     * listener is set.
     */
    void notifyProgress(int percentage) {
        if (progressListener != null) {
            progressListener.onProgress(percentage);
        }
    }

    public void cancelDownload() {
        // Unlike cancelDownloadAndReset, this first persists articles already fetched. It does
        // nothing without a task or when the task is already cancelled.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.persistPending();
            downloadTask.cancel(true);
            releaseDownloadState();
        }
    }
    /**
     * 停止下载任务，不保存任何数据
     */
    public void cancelDownloadAndReset() {
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
            releaseDownloadState();
        }
    }

    public void clickDownloadBtn() {
        downloadCount = 0;
        // Three branches: an existing download is shown, a network connection starts a new one
        // with the selected channels, and otherwise only a no-network toast appears.
        if (FeatureConfig.getInstance().isDownloaded()) {
            dismissPrompt();
            getView().showDownloadedNews();

            FlurryAgent.logEvent("offline_show");
            ActionDispatcher.getInstance().dispatch(StatsEvent.offlineShow());
            AnalyticsEvents.logOfflineShow();
        } else if (DeviceUtils.isNetworkAvailable(getContext())) {
            List<ChannelItem> channels = channelSelector.getSelectedChannels(getContext());
            submitDownloadNews(channels, FROM_DIALOG);

            FlurryAgent.logEvent("click_offline_btn");
            ActionDispatcher.getInstance().dispatch(StatsEvent.offlineClick(channels));
            AnalyticsEvents.logOfflineClickBtn();
        } else {
            ToastUtils.show(getContext(), R.string.no_network);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Detaching keeps whatever was already downloaded by cancelling through the persisting
        // path.
        cancelDownload();
        countListener = null;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * 取消下载并清理离线缓存
     */
    public void resetDownLoad() {
        cancelDownload();
        OfflineCache.getInstance().clear(getContext());
    }

    public void setOnProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * 提交下载新闻
     */
    public void submitDownloadNews(List<ChannelItem> channels, String from) {
        // An empty channel list starts nothing. Any running task is cancelled without saving
        // before a new one begins.
        if (!ListUtils.isEmpty(channels)) {
            cancelDownloadAndReset();
            if (!dataManager.isWifiConnected()) {
                showNetworkConfirmDialog(channels, from);
            } else {
                startDownload(channels, from);
            }
        }
    }

    /**
     * Receives a percentage from 0 to 100, or INVALID_PROGRESS when the download failed or came
     * back empty.
     */
    public interface ProgressListener {
        void onProgress(int percentage);
    }

    /**
     * onPreExecute seeds a placeholder total so the first step shows as 1%; once the lists arrive,
     * computeTotal replaces it with the real step count and the detail and image callbacks add
     * steps until persistPending runs.
     */
    class DownloadTask extends AsyncTask<List<ChannelItem>, Integer, Void> {
        /**
         * Last published percentage, used to skip republishing an unchanged value.
         */
        int lastProgress;
        private NewsRepository newsService = ApiProvider.getNewsRepository();
        private NewsDao cacheService = NewsDao.getInstance();
        /**
         * 总的更新步数
         */
        private volatile int totalSteps = 0;
        /**
         * 已完成的更新步数
         */
        private volatile int doneSteps = 0;
        private Context context;
        /**
         * The background thread waits on this lock until every channel's list callback has
         * arrived.
         */
        final private Object lock = new Object();
        /**
         * Set by persistPending; later updateProgress calls return early and late detail replies
         * are discarded.
         */
        private volatile boolean stopped = false;
        /**
         * Articles whose detail came back with content, waiting to be written by persistPending.
         */
        private List<NewsItem> downloadedNews = new ArrayList<>();
        /**
         * Cancelled, completed and failed loads each count one step, so progress can still reach
         * the total when images fail.
         */
        private ImageLoadingListener imageListener = new SimpleImageLoadingListener() {
            public void onLoadingCancelled(String imageUri, View view) {
                updateProgress(1);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                updateProgress(1);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                updateProgress(1);
            }
        };
        private SimpleCallback callback;
        /**
         * Starts from the account's stored batch id; each channel with a non-empty list increments
         * it, and the final value is stored back so the next download continues the numbering.
         */
        private int batchId;
        /**
         * Expected article count, channels times offlinePerCount, used only for reporting.
         */
        private int totalCount;

        public DownloadTask(Context context, SimpleCallback callback) {
            this.context = context;
            this.callback = callback;
            batchId = AccountManager.getInstance().getBatchId();
            mainHandler.removeCallbacksAndMessages(null);
        }

        /**
         * Merges an article's images with its related images; removing the related ones first
         * avoids duplicates (by equals) and places the related ones last.
         */
        private List<ImageItem> getImagesForNews(NewsItem news) {
            // 下载视频和图片文件
            List<ImageItem> images = new ArrayList<>(news.images);
            images.removeAll(news.relatedImages);
            images.addAll(news.relatedImages);
            return images;
        }

        /**
         * Synchronized so concurrent step updates do not interleave. Adds delta, then either
         * persists or publishes. For example, with 10 total steps, 9 done and at least one kept
         * article, one step remains, so the articles are persisted instead of 90 being published.
         */
        private synchronized void updateProgress(int delta) {
            if (isCancelled() || stopped) {
                return;
            }
            // 累加完成的步数
            int percent = computePercent(delta);
            if (hasEnoughProgress(percent)) {
                persistPending();
            } else {
                if (isProgressFailed(percent)) {
                    showTimeoutToast();
                    percent = INVALID_PROGRESS;
                }
                // 如果当前进度与上次更新的不同，则更新显示
                if (lastProgress != percent || lastProgress <= 0 || lastProgress >= 100) {
                    lastProgress = percent;
                    publishProgress(percent);
                }
            }
        }

        private void postToMain(Runnable task) {
            mainHandler.post(task);
        }

        private void fetchNewsForChannels(List<ChannelItem> channels) {
            final List<NewsItem> totalNews = new ArrayList<>();
            // Counts channels still to answer; the callback that brings it to zero wakes the
            // waiting background thread.
            final AtomicInteger remaining = new AtomicInteger(channels.size());
            int channelCount = channels.size();
            totalCount = channelCount * HostConfig.offlinePerCount;
            for (int i = 0; i < channelCount; i++) {
                final ChannelItem channel = channels.get(i);
                newsService.fetchNewsList(channel.keyword, new NewsListCallback() {
                    @Override
                    public void onResult(RequestContext ctx, List<NewsItem> newsItems) {
                        remaining.set(remaining.decrementAndGet());
                        if (newsItems != null) {
                            tagNewsBatch(newsItems, channel.keyword);
                            totalNews.addAll(newsItems);
                        }
                        // notifyAll must be called while holding the lock the waiter uses.
                        if (remaining.get() == 0) {
                            synchronized (lock) {
                                lock.notifyAll();
                            }
                        }
                    }
                });
            }
            // Blocks this background thread until every channel has answered; with no channels the
            // count starts at 0, so it returns at once and the empty path follows.
            awaitCompletion(remaining);
            AccountManager.getInstance().setBatchId(batchId);
            if (totalNews.size() == 0) {
                failWithEmpty();
            } else {
                computeTotal(totalNews);
                downloadNewsAndImages(totalNews);
            }
        }

        /**
         * Tags each article with its channel keyword, the next batch number as priority and its
         * list position as timeStamp. Starting from a stored id of 5, the first non-empty
         * channel's items get priority 6 and timeStamps 0, 1, 2 and so on.
         */
        private void tagNewsBatch(List<NewsItem> newsList, String cate) {
            if (newsList != null && newsList.size() > 0) {
                batchId += 1;
                for (int i = 0; i < newsList.size(); i++) {
                    NewsItem news = newsList.get(i);
                    news.category = cate;
                    news.priority = batchId;
                    news.timeStamp = i;
                    // 将状态标为下载，标示这是一篇离线新闻
                    news.offline = true;
                }
            }
        }

        /**
         * The loop re-checks the count after each wake-up. An interruption, such as from
         * cancel(true), is caught, and the method returns with channels possibly still pending.
         */
        private void awaitCompletion(AtomicInteger remaining) {
            try {
                synchronized (lock) {
                    while (remaining.get() > 0) {
                        lock.wait();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Integer percentage of steps done, with the equal case fixed at exactly 100. For example,
         * 3 of 8 steps gives 100 × 3 / 8 = 37.5, truncated to 37.
         */
        private int computePercent(int delta) {
            doneSteps += delta;
            int percent;
            if (doneSteps != totalSteps) {
                percent = (int) (100.0f * doneSteps / totalSteps);
            } else {
                percent = 100;
            }
            return percent;
        }

        /**
         * Used when no news came back or offline download is disabled; shows a toast and publishes
         * INVALID_PROGRESS.
         */
        private void failWithEmpty() {
            showEmptyToast();
            publishProgress(INVALID_PROGRESS);
        }

        /**
         * Two steps per article plus one per distinct image, so 5 articles sharing 3 distinct
         * images give 13 steps; the done count restarts at 0 against this total.
         */
        private void computeTotal(List<NewsItem> totalNews) {
            totalSteps = 0;
            doneSteps = 0;
            List<ImageItem> allImages = new ArrayList<>();
            for (NewsItem news : totalNews) {
                // 获取推荐新闻将产生 2 次更新
                totalSteps += 2;
                List<ImageItem> imageItems = getImagesForNews(news);
                allImages.removeAll(imageItems);
                allImages.addAll(imageItems);
            }
            if (allImages.size() > 0) {
                // 加载每张图片将产生 1 次更新
                totalSteps += allImages.size();
            }
        }

        private void showEmptyToast() {
            postToMain(new Runnable() {
                public void run() {
                    ToastUtils.show(OfflineDownloadPresenter.this.getContext(),
                            R.string.get_empty_offline_news);
                }
            });
        }

        private void downloadNewsAndImages(List<NewsItem> totalNews) {
            // A zero-step update republishes the recomputed 0%. Detail requests and image loads
            // are then both issued without waiting for each other.
            updateProgress(0);
            fetchDetailsFor(totalNews);
            downloadImages(totalNews);
        }

        private boolean hasEnoughProgress(int percent) {
            // 如果已经完成的离线新闻条数大于 0 且进度已满（或只剩最后 1 步）时，就强制设置为完成状态
            return totalSteps > 1 && downloadedNews.size() > 0 && (percent >= 100 || (totalSteps - doneSteps) <= 1);
        }

        private void showTimeoutToast() {
            postToMain(new Runnable() {
                public void run() {
                    ToastUtils.show(OfflineDownloadPresenter.this.getContext(),
                            R.string.request_timeout);
                }
            });
        }

        /**
         * One detail request per article, stopping early if cancelled. Every reply counts two
         * steps, and only replies with content text that arrive before stop or cancel are kept.
         */
        private void fetchDetailsFor(List<NewsItem> totalNews) {
            final String recLabel = OfflineDownloadPresenter.this.getContext()
                    .getString(R.string.rec);
            for (final NewsItem news : totalNews) {
                if (isCancelled()) break;
                newsService.fetchNewsDetail(FeatureConfig.getInstance().getDetailSource(),
                        news.id, new ResultCallback<NewsItem>() {
                            @Override
                            public void onComplete(RequestContext ctx, NewsItem value) {
                                // 只将成功下载的保存到 downloadedNews
                                if (value == null || TextUtils.isEmpty(value.getContentText())
                                        || stopped || isCancelled()) {
                                    updateProgress(2);
                                } else {
                                    // category becomes the "rec" label, while categoryLabel holds
                                    // the channel's display name; ordering fields are copied from
                                    // the list item.
                                    value.category = recLabel;
                                    value.categoryLabel = getCategoryNameFromKeyword(news.category);
                                    value.offline = true;
                                    value.feedStyle = news.feedStyle;
                                    value.extParams = news.extParams;
                                    value.priority = news.priority;
                                    value.timeStamp = news.timeStamp;
                                    value.type = news.getTypeAfterRefine();

                                    downloadedNews.add(value);
                                    // 只要进行了网络请求，不论成功与否，完成数目都需要 +1，记得！！
                                    updateProgress(2);
                                }
                            }
                        });
            }
        }

        /**
         * INVALID_PROGRESS or a total of zero steps counts as failure.
         */
        private boolean isProgressFailed(int percent) {
            return percent == INVALID_PROGRESS || totalSteps == 0;
        }

        /**
         * Runs on the main thread from persistPending's posted task: reports the count, flags the
         * download as done and tells the cache it has finished.
         */
        private void finishDownload() {
            reportDownloaded();
            // 标示离线新闻已下载成功
            FeatureConfig.getInstance().setDownloaded(true);
            if (OfflineDownloadPresenter.this.getContext() != null) {
                OfflineCache.getInstance().onDownloadFinished(OfflineDownloadPresenter.this.getContext());
            }
        }

        /**
         * Collects URLs across all articles, removing each URL before adding it so a distinct URL
         * is loaded once. If cancelled mid-loop it returns without loading anything.
         */
        private void downloadImages(List<NewsItem> newsList) {
            List<String> totalUrls = new ArrayList<>();
            for (NewsItem newsItem : newsList) {
                if (isCancelled()) return;
                List<ImageItem> imgItems = getImagesForNews(newsItem);
                if (!ListUtils.isEmpty(imgItems)) {
                    List<String> urls = collectImageUrls(imgItems);
                    totalUrls.removeAll(urls);
                    totalUrls.addAll(urls);
                }
            }
            loadImages(totalUrls);
        }

        /**
         * A cover URL takes precedence over the item's own URL. An image with no URL counts its
         * step at once because it never reaches imageListener.
         */
        private List<String> collectImageUrls(List<ImageItem> imgItems) {
            List<String> urls = new ArrayList<>();
            for (ImageItem imgItem : imgItems) {
                String url = null;
                if (imgItem.cover != null) {
                    url = imgItem.cover.url;
                } else {
                    url = imgItem.url;
                }
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                } else {
                    Log.e("", "###pp 图片 url为空: ");
                    updateProgress(1);
                }
            }
            return urls;
        }

        private void reportDownloaded() {
            ActionDispatcher.getInstance().dispatch(StatsEvent.offlineDownloaded(totalCount));
            Map<String, String> params = new HashMap<>();
            params.put("count", String.valueOf(totalCount));
            FlurryAgent.logEvent("offline_downloaded", params);
            AnalyticsEvents.logOfflineDownloaded(totalCount);
        }

        /**
         * Issues one load per URL until cancelled; each outcome is counted only through
         * imageListener.
         */
        private void loadImages(List<String> totalUrls) {
            // 不进内存缓存, 直接下载图片到 disk 中
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            for (int i = 0; i < totalUrls.size() && !isCancelled(); i++) {
                ImageLoader.getInstance().loadImage(totalUrls.get(i), options, imageListener);
            }
        }

        /**
         * Only the first list of the varargs array is downloaded.
         */
        @SuppressWarnings("unchecked")
        protected final Void runDownload(List<ChannelItem>... categoryLists) {
            if (AppSettings.getInstance().isOfflineDownloadEnabled()) {
                fetchNewsForChannels(categoryLists[0]);
            } else {
                failWithEmpty();
            }
            return null;
        }

        /**
         * 停止处理后续结果，将已下载的推荐新闻存入缓存
         */
        public void persistPending() {
            // With no kept articles nothing happens and stopped stays false. The snapshot is
            // copied before the list is cleared, so the pool thread writes a fixed set.
            if (downloadedNews.size() > 0) {
                final List<NewsItem> snapshot = new ArrayList<>(downloadedNews);
                stopped = true;
                // 在IO线程中缓存下载好的新闻
                getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        cacheService.putItems(snapshot);
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(null, snapshot.size());
                                }
                                finishDownload();
                                notifyProgress(100);
                            }
                        });
                    }
                });
                // After clearing, a second call has nothing left to persist.
                downloadedNews.clear();
            }
        }

        @Override
        protected Void doInBackground(List<ChannelItem>... params) {
            return runDownload(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A placeholder total of 100, so the single step below publishes 1% before the real
            // total is known.
            totalSteps = 100;
            doneSteps = 0;
            updateProgress(1);
        }
    }

}
