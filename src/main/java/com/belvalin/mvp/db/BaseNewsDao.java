/*
 * Base for news DAOs that adds detail loading. loadDetail fills an item's extra field from
 * NewsDetailCache on a background query and hands the same item to the callback.
 */
package com.belvalin.mvp.db;

import com.belvalin.beans.NewsItem;
import com.belvalin.cache.dao.BaseDao;
import com.belvalin.cache.db.news.NewsDetailCache;
import com.simple.database.callback.DataCallback;
import com.simple.database.task.AsyncQuery;

public abstract class BaseNewsDao extends BaseDao<NewsItem> {

    protected final NewsDetailCache detailCache = new NewsDetailCache();

    /**
     * A null item does nothing, and the callback is never called.
     */
    public void loadDetail(NewsItem item, DataCallback<NewsItem> callback) {
        if (item != null) {
            new AsyncQuery<NewsItem>() {
                @Override
                protected void deliverResult(NewsItem result) {
                    deliver(result);
                }

                protected void deliver(NewsItem result) {
                    if(callback != null){
                        callback.onResult(result);
                    }
                }

                @Override
                protected NewsItem work() {
                    // The item passed in is changed in place; extra gets whatever the detail row
                    // for item.id returns, possibly null.
                    item.extra = detailCache.queryOne("news_id=?",
                            new String[] { item.id });
                    return item;
                }
            }.executeNow();
        }
    }
}
