/*
 * Makes a news item's video playable before a FileSpyPresenter is told the item is ready. load
 * fetches the full item from the network, or for later indexes first checks recent requests and
 * then validates the current url by videoFlag: a file probe, a new YouTube link, or an expiry
 * check. Fetched or extracted data is written into the item, saved through NewsDao, posted on
 * EventBus and handed to VideoPreloader. All state is static and shared.
 */
package com.belvalin.adapters.vh.recycler.news.video.resolver;

import android.text.TextUtils;
import android.util.Log;

import com.belvalin.adapters.vh.recycler.news.video.holder.spy.FileSpyPresenter;
import com.belvalin.adapters.vh.recycler.news.video.holder.spy.FileSpyThread;
import com.belvalin.adapters.vh.recycler.news.video.preload.VideoPreloader;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.callback.ResultCallback;
import com.belvalin.model.NewsItemRequest;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.NewsRepository;
import com.belvalin.data.crypto.VideoUrlCrypto;
import com.belvalin.json.news.NewsItemParser;
import com.belvalin.utils.Logger;
import com.belvalin.utils.queue.BoundedQueue;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.b.a.a.c.g;
import org.b.a.c.c;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves playable video urls for news items
 */
public class VideoUrlResolver {
    /**
     * Six fixed threads; when the queue rejects a task, DiscardOldestPolicy drops the oldest
     * waiting task and retries the new one, so a dropped probe's callback never fires.
     */
    public final static Executor executor = new ThreadPoolExecutor(6, 6, 0L,
            TimeUnit.MILLISECONDS, new BoundedQueue(50), new ThreadPoolExecutor.DiscardOldestPolicy());
    private static NewsRepository service;
    private static NewsDao newsDao = NewsDao.getInstance();
    /**
     * Keys of items sent to the network; a matching unexpired key makes load notify at once. Only
     * a failed fetch or clear removes keys.
     */
    private final static List<ExpiringKey> pending = new LinkedList<>();

    /**
     * Missing metas or a missing expire_at both give 0, which isUrlExpired treats as never
     * expiring.
     */
    private static long readExpireAt(JSONObject metas) {
        if (metas != null) {
            return metas.optLong("expire_at");
        }
        return 0;
    }

    public static void clear() {
        pending.clear();
        VideoPreloader.getInstance().clear();
    }

    public static void load(final NewsItem item, final int index, final FileSpyPresenter presenter) {
        // Index 0 always goes to the network, skipping both the pending check and the url checks.
        if (index == 0) {
            loadFromNetwork(item, index, presenter);
        } else {
            // A new key works for the lookup because ExpiringKey equality compares only the id.
            final int pendingIndex = pending.indexOf(ExpiringKey.create(item.id));
            if (pendingIndex >= 0) {
                ExpiringKey current = pending.get(pendingIndex);
                // request already executed recently, notify directly
                if (current != null && !current.isExpired()) {
                    if (presenter != null) {
                        presenter.onItemReady(item, index);
                    }
                    return;
                }
            }

            // Shared outcome: a usable url notifies the presenter, otherwise the item is fetched
            // again from the network.
            BooleanCallback booleanCallback = new BooleanCallback() {
                @Override
                public void onResult(RequestContext context, Boolean value) {
                    if (value) {
                        notifyResult(item, index, presenter);
                    } else {
                        loadFromNetwork(item, index, presenter);
                    }
                }
            };

            String originalUrl = NewsItemParser.videoUrl(item);
            // Flags other than these three values do nothing, so the presenter is not notified.
            switch (item.videoFlag) {
                case 140081:
                    FileSpyThread fileSpyThread = new FileSpyThread(originalUrl, booleanCallback);
                    executor.execute(fileSpyThread);
                    break;
                case 140082:
                    // Example: with a url present and expire_at in the past, isUrlExpired is true
                    // and a new link is extracted; with no expire_at it is false and the item is
                    // ready at once.
                    if (!isUrlExpired(item)) {
                        booleanCallback.onResult(null, true);
                    } else {
                        // 获取youtube解析后直链地址
                        resolveYoutube(item, booleanCallback);
                    }
                    break;
                case 140083:
                    // This flag has no local refresh, so an expired url yields false and falls
                    // back to a network fetch.
                    booleanCallback.onResult(null, !isUrlExpired(item));
                    break;
            }
        }
    }


    private static void resolveYoutube(final NewsItem item, final BooleanCallback onResolved) {

        final String url = "//www.youtube.com/watch?v=" + NewsItemParser.youtubeId(item.videoSource);
        c extractor = new c(0, url, new c.a_2() {
            @Override
            public void a(org.b.a.a.c.c simpleMeta) {
                if (simpleMeta != null && simpleMeta.m != null) {
                    for (g format : simpleMeta.m) {
                        // The first entry of m whose b equals MPEG_4's f and whose non-empty c
                        // contains "360" is stored and the loop ends; with no match nothing is
                        // stored, and the other callback methods only log.
                        if (format.b == org.b.a.a.f.MPEG_4.f && !TextUtils.isEmpty(format.c) && format.c.contains("360")) {
                            Log.e("", "### got youtube video resolution : " + format.c + ", url = " + format.a + "\n");
                            setExpiringUrl(item, VideoUrlCrypto.encrypt(format.a));
                            persist(item);
                            if (onResolved != null) {
                                onResolved.onResult(RequestContext.create(), true);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void b(int code) {
                Log.e("", "### youtube video onContentErrorWithMessage : ");
            }

            @Override
            public void c() {
                Logger.debug("", "### youtube video onContentError : ");
            }

            @Override
            public void a(int code) {
                Log.e("", "### youtube video onError : ");
            }

            @Override
            public void b() {
                Log.e("", "### youtube video onBlockedByGemaError : ");
            }

            @Override
            public void a() {
                Log.e("", "### youtube video onBlockedByGemaError : ");
            }

            @Override
            public void a(Exception e) {
                Log.e("", "### youtube video onUnrecoverableError : ");
            }

        });
        executor.execute(extractor);
    }

    public static void setExpiringUrl(NewsItem item, String url) {
        if (item != null && item.videoSource != null) {
            try {
                item.videoSource.put("expiring_mp4", url);
                // expire_at is in seconds: created at 1,000,000 s, it expires after 1,010,800 s,
                // that is 3 × 3600 = 10,800 s later.
                item.videoSource.put("expire_at", (System.currentTimeMillis() / 1000) + (3 * 60 * 60)); // 3h
                persist(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isUrlExpired(NewsItem newsItem) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject metas = newsItem.videoSource;

        String url = NewsItemParser.decryptedVideoUrl(metas);
        long expireAt = readExpireAt(metas);

        // A missing or literal "null" url never counts as expired; only a real url with a positive
        // expire_at earlier than now does.
        boolean emptyUrl = TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url);
        return !emptyUrl && expireAt > 0 && now > expireAt;
    }

    /**
     * Saves the item, posts a NewsItemRequest with action 10 on the default EventBus, and starts
     * preloading its video.
     */
    public static void persist(NewsItem newsItem) {
        newsDao.save(newsItem);
        EventBus.getDefault().post(NewsItemRequest.createWithAction(newsItem, 10));
        VideoPreloader.getInstance().preload(newsItem);
    }

    private static void loadFromNetwork(final NewsItem item, final int index, final FileSpyPresenter presenter) {
        if (service == null) {
            service = new NewsRepository();
        }

        final ExpiringKey key = ExpiringKey.create(item.id);
        // Added before the request, so a later load of the same item finds the key while the fetch
        // is still running.
        pending.add(key);
        service.fetchNewsDetail(item, new ResultCallback<NewsItem>() {
            @Override
            public void onComplete(RequestContext context, NewsItem fetched) {
                // Success means a null context and a non-null item; the fetched fields are copied
                // into the caller's item instead of replacing it, so existing references see the
                // update.
                if (context == null && fetched != null) {
                    item.copyStateFrom(fetched);
                    item.extra = fetched.extra;
                    item.videoSource = fetched.videoSource;
                    persist(item);
                    notifyResult(item, index, presenter);
                } else {
                    // Dropping the key lets the next load retry; the presenter receives null as
                    // the item.
                    pending.remove(key);
                    notifyResult(null, index, presenter);
                }
            }
        });
    }

    private static void notifyResult(NewsItem item, int index, FileSpyPresenter presenter) {
        if (presenter != null) {
            presenter.onItemReady(item, index);
        }
    }
}
