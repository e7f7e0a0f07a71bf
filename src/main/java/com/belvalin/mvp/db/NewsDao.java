/*
 * A singleton DAO over the news cache table, built through DaoFactory into the asyncDao that
 * BaseNewsDao declares. Each read wraps its query in an AsyncQuery: work runs the query, and
 * deliverResult hands the result to the callback. The topic and related reads fall back to
 * ApiProvider's news repository when the store has nothing, so their callbacks may receive either
 * stored or server data through the same onResult. Related news live in a separate
 * RelatedNewsCache table, where each related item is kept as JSON under its parent's id.
 */
package com.belvalin.mvp.db;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.RelatedNewsItem;
import com.belvalin.cache.db.RelatedNewsCache;
import com.belvalin.cache.db.news.NewsCache;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.feed.loader.NewsLoadCallback;
import com.belvalin.json.news.NewsItemParser;
import com.belvalin.net.api.ApiProvider;
import com.simple.database.callback.DataCallback;
import com.simple.database.dao.factory.DaoFactory;
import com.simple.database.task.AsyncQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news store: the main "news" table (cache.db.news.NewsCache). Writes run on
 * the database thread; reads call back on the main thread, list callbacks with a null
 * RequestContext.
 */
public class NewsDao extends BaseNewsDao {

    private static NewsDao INSTANCE = new NewsDao();

    private final RelatedNewsCache relatedNewsCache = new RelatedNewsCache();

    public static NewsDao getInstance() {
        return INSTANCE;
    }

    public NewsDao() {
        // The constructor sets the inherited asyncDao to the NewsCache table.
        asyncDao = DaoFactory.create(NewsCache.class);
    }

    private NewsCache getNewsTable() {
        // The cast holds because the constructor created asyncDao for NewsCache.
        return (NewsCache) asyncDao.getTable();
    }

    public void update(NewsItem item) {
        // The item must not be null, since its id is read straight away.
        update(item, "id=?", new String[]{item.id});
    }

    /**
     * The newest unread item, or null when every stored item has been read.
     */
    public void load(final DataCallback<NewsItem> callback) {
        new AsyncQuery<NewsItem>() {
            @Override
            protected NewsItem work() {
                // Takes unread rows (is_readed 0), newest first by rowid, with a limit of 1, so
                // the most recently inserted unread item wins.
                List<NewsItem> items = getNewsTable().query("is_readed=?", new String[]{"0"}, "rowid desc", "1");
                // An empty result becomes null rather than an empty list.
                return items.isEmpty() ? null : items.get(0);
            }

            @Override
            protected void deliverResult(NewsItem result) {
                callback.onResult(result);
            }
        }.execute();
    }

    /**
     * Every stored news item.
     */
    public void loadNews(final NewsLoadCallback callback) {
        new AsyncQuery<List<NewsItem>>() {
            @Override
            protected List<NewsItem> work() {
                return getNewsTable().queryAll();
            }

            @Override
            protected void deliverResult(List<NewsItem> result) {
                callback.onLoaded(result);
            }
        }.execute();
    }

    /**
     * The stored first page of the category.
     */
    public void loadNews(final String category, final NewsListCallback callback) {
        new AsyncQuery<List<NewsItem>>() {
            @Override
            protected List<NewsItem> work() {
                return getNewsTable().loadFirstPage(category);
            }

            @Override
            protected void deliverResult(List<NewsItem> result) {
                // The null first argument stands where a request's RequestContext would go for
                // server results.
                callback.onResult(null, result);
            }
        }.execute();
    }

    /**
     * The stored items of the topic, whose id is their category; when none are stored, the server's
     * feed of the topic.
     */
    public void loadNewsByTopic(final String topicId, final NewsListCallback callback) {
        new AsyncQuery<List<NewsItem>>() {
            @Override
            protected List<NewsItem> work() {
                return getNewsTable().loadCategory(topicId, null);
            }

            @Override
            protected void deliverResult(List<NewsItem> result) {
                // For example, topic "t1" with no stored rows calls fetchNewsList("t1", callback),
                // passing the same callback on; with 3 stored rows those rows go straight to the
                // callback.
                if (result.isEmpty()) {
                    ApiProvider.getNewsRepository().fetchNewsList(topicId, callback);
                } else {
                    callback.onResult(null, result);
                }
            }
        }.execute();
    }

    /**
     * The related news stored for the item, parsed from their JSON. Rows that do not parse are left
     * out. When none are stored, the server's related news for the item are fetched instead.
     */
    public void queryRelated(final NewsItem item, final NewsListCallback callback) {
        new AsyncQuery<List<NewsItem>>() {
            @Override
            protected List<NewsItem> work() {
                List<NewsItem> news = new ArrayList<>();
                NewsItemParser parser = new NewsItemParser();
                // Rows for the item's id come in rowid order, so related items keep the order they
                // were stored in.
                for (RelatedNewsItem related : relatedNewsCache.query("nid=?", new String[]{item.id}, "rowid", null)) {
                    try {
                        // A row whose JSON does not parse throws and is skipped, and a row the
                        // parser turns into null is skipped too.
                        NewsItem relatedNews = parser.parse(new JSONObject(related.getJson()));
                        if (relatedNews != null) {
                            news.add(relatedNews);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return news;
            }

            @Override
            protected void deliverResult(List<NewsItem> result) {
                // An empty list covers both nothing stored and every row failing to parse, and
                // both cases go to the server.
                if (result.isEmpty()) {
                    ApiProvider.getNewsRepository().fetchRelatedNews(item.id, callback);
                } else {
                    callback.onResult(null, result);
                }
            }
        }.execute();
    }
}
