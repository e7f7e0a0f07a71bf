/*
 * Keeps a small local store of news items in the "pullpush" category, built on BaseDao with a
 * NewsCache-backed async dao. putItems first counts the stored push items, trims the surplus
 * through removeOverflow, and then stores the new batch through the inherited putItems. loadFirst
 * and loadNewest each read a single item. loadFirst uses the store's default order, and loadNewest
 * uses the highest g_index. removeById drops one entry by id.
 */
package com.belvalin.mvp.ui.push.cache;

import com.belvalin.beans.NewsItem;
import com.belvalin.cache.db.news.NewsCache;
import com.belvalin.cache.dao.BaseDao;
import com.belvalin.utils.ListUtils;
import com.simple.database.dao.factory.DaoFactory;
import com.simple.database.callback.DataCallback;

import java.util.List;

public class PushNewsCache extends BaseDao<NewsItem> {
    public PushNewsCache() {
        super();
        // loadFirst queries through this dao directly, while the other methods go through the
        // inherited query, delete and count helpers.
        asyncDao = DaoFactory.create(NewsCache.class);
    }

    private void removeOverflow(int delCount) {
        String where = "category=?";
        String[] selectionArgs = new String[]{"pullpush"};
        String orderBy = null;
        // "0,N" selects N rows from offset 0. With no orderBy, the rows come in the store's
        // default order; for example, delCount 3 gives "0,3", which deletes the first three
        // matching rows.
        String limit = "0," + delCount;
        query(where, selectionArgs, orderBy, limit, new DataCallback<List<NewsItem>>() {
            @Override
            public void onResult(List<NewsItem> data) {
                for (NewsItem item : data) {
                    String where = "id=?";
                    String[] selectionArgs = new String[]{item.id};
                    // Each selected row is deleted by id, so every stored row sharing that id goes
                    // with it.
                    delete(where, selectionArgs);
                }
            }
        });
    }

    public void loadFirst(final DataCallback<NewsItem> callback) {
        String where = "category=?";
        String[] selectionArgs = new String[]{"pullpush"};
        String orderBy = null;
        String limit = "0,1";
        asyncDao.query(where, selectionArgs, orderBy, limit, new DataCallback<List<NewsItem>>() {
            @Override
            public void onResult(List<NewsItem> data) {
                // An empty result never reaches the caller's callback, unlike loadNewest, which
                // reports null.
                if (ListUtils.isNotEmpty(data)) {
                    callback.onResult(data.get(0));
                }
            }
        });
    }

    public void removeById(String id) {
        String where = "id=?";
        String[] whereArgs = new String[]{id};
        delete(where, whereArgs);
    }

    @Override
    public void putItems(final List<NewsItem> items) {
        String where = "category=?";
        String[] selectionArgs = new String[]{"pullpush"};
        count(where, selectionArgs, new DataCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                // Keep at most 10 push items cached
                int deleteCount = data + items.size() - 10;
                // For example, 8 stored plus 5 incoming gives 8 + 5 - 10 = 3 rows to remove. 4
                // stored plus 5 incoming gives -1, so nothing is removed.
                if (deleteCount > 0) {
                    removeOverflow(deleteCount);
                }
                // The insert runs inside the count callback, so the count reflects only the items
                // stored before this batch.
                PushNewsCache.super.putItems(items);
            }
        });
    }

    public void loadNewest(final DataCallback<NewsItem> callback) {
        query("category=?",
                new String[]{"pullpush"},
                "g_index desc", "0,1", new DataCallback<List<NewsItem>>() {
                    @Override
                    public void onResult(List<NewsItem> data) {
                        // A null or empty result is passed on as a null item, so the callback
                        // always fires.
                        if (data != null && data.size() > 0) {
                            callback.onResult(data.get(0));
                        } else {
                            callback.onResult(null);
                        }
                    }
                });
    }
}
