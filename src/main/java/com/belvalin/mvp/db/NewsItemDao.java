/*
 * Stores favorited news items in the FavoritesCache table. A single shared instance is exposed,
 * though the constructor stays public. Each method either queues work on the async DAO or runs a
 * background task that writes the table directly, and results come back through DataCallback.
 */
package com.belvalin.mvp.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.belvalin.beans.NewsItem;
import com.belvalin.cache.db.news.FavoritesCache;
import com.simple.database.DatabaseHelper;
import com.simple.database.callback.DataCallback;
import com.simple.database.dao.factory.DaoFactory;
import com.simple.database.task.AsyncQuery;
import com.simple.database.task.AsyncTask2;

import java.util.List;

public class NewsItemDao extends BaseNewsDao {

    private static NewsItemDao INSTANCE = new NewsItemDao();

    public static NewsItemDao getInstance() {
        return INSTANCE;
    }

    public NewsItemDao() {
        // Every query and write in this class goes to the FavoritesCache table.
        asyncDao = DaoFactory.create(FavoritesCache.class);
    }

    public void delete(NewsItem newsItem) {
        // Deletes the row whose id equals newsItem.id; a null item throws.
        asyncDao.delete("id=?", new String[] { newsItem.id });
    }

    public void updateIntField(final NewsItem item, final String field, final int value) {
        // Only favorited items have a row here, so other items are skipped without touching the
        // database.
        if (item.favorite) {
            new AsyncTask2<Void>() {
                @Override
                protected Void work() {
                    SQLiteDatabase database = DatabaseHelper.getInstance()
                            .getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(field, value);
                    // Sets the one column named by field on the row with item.id. field must be a
                    // real column name, since it goes straight into the update.
                    database.update(asyncDao.getTable().getTableName(), values,
                            "id=?", new String[] { item.id });
                    return null;
                }
            }.execute();
        }
    }

    public void updateBooleanField(final NewsItem item, final String field, final Boolean value) {
        // Same as updateIntField, but for a Boolean column value.
        if (item.favorite) {
            new AsyncTask2<Void>() {
                @Override
                protected Void work() {
                    SQLiteDatabase database = DatabaseHelper.getInstance()
                            .getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(field, value);
                    database.update(asyncDao.getTable().getTableName(), values,
                            "id=?", new String[] { item.id });
                    return null;
                }
            }.execute();
        }
    }

    public void loadAll(final DataCallback<List<NewsItem>> callback) {
        new AsyncQuery<List<NewsItem>>() {
            @Override
            protected void deliverResult(List<NewsItem> result) {
                deliver(result);
            }

            protected void deliver(List<NewsItem> result) {
                if(callback != null){
                    callback.onResult(result);
                }
            }

            @Override
            protected List<NewsItem> work() {
                // The list comes from FavoritesCache.loadFavorites rather than a generic query,
                // and is handed to the callback when one is given.
                return ((FavoritesCache) asyncDao.getTable())
                        .loadFavorites();
            }
        }.execute();
    }

    public void deleteById(String newsId) {
        asyncDao.delete("id=?", new String[] { newsId});
    }

    public void exists(String userId, String id, final DataCallback<Boolean> callback) {
        asyncDao.query("id = ?", new String[] { id }, new DataCallback<List<NewsItem>>() {
            @Override
            public void onResult(List<NewsItem> result) {
                // True when at least one row has this id; callback must be non-null.
                callback.onResult(result != null && result.size() > 0);
            }
        });
    }

    public void save(NewsItem item) {
        // item.id is passed as the key of the saved row.
        asyncDao.save(item, item.id);
    }

    public void deleteAll(final List<NewsItem> items) {
        new AsyncTask2<Void>() {
            @Override
            protected Void work() {
                // The deletes run one by one inside a single background task, each through the
                // table directly rather than the async DAO.
                for (NewsItem item : items) {
                    asyncDao.getTable().delete("id=?", new String[]{ item.id});
                }
                return null;
            }
        }.execute();
    }
}
