/*
 * Stores NewsMedia rows in NewsMediaRowTable, with methods to load them all, clear them, or
 * replace the whole set.
 */
package com.belvalin.mvp.db;

import com.belvalin.beans.NewsMedia;
import com.belvalin.cache.dao.BaseDao;
import com.belvalin.cache.db.NewsMediaRowTable;
import com.simple.database.callback.DataCallback;
import com.simple.database.dao.factory.DaoFactory;
import com.simple.database.task.AsyncTask2;

import java.util.List;

public class NewsMediaDao extends BaseDao<NewsMedia> {
  public NewsMediaDao() {
    asyncDao = DaoFactory.create(NewsMediaRowTable.class);
  }

  public void loadAll(final DataCallback<List<NewsMedia>> callback) {
    asyncDao.queryAll(new DataCallback<List<NewsMedia>>() {
      @Override
      public void onResult(List<NewsMedia> result) {
        // callback must be non-null.
        callback.onResult(result);
      }
    });
  }

  public void clearAll() {
    // A null selection and null arguments delete every row.
    asyncDao.delete((String) null, (String[]) null);
  }

  public void replaceAll(final List<NewsMedia> items) {
    new AsyncTask2<Void>() {
      @Override protected Void work() {
        // The delete and the save run in order within one background task, so the save never races
        // the wipe.
        asyncDao.getTable().delete(null, null);
        asyncDao.getTable().saveAll(items);
        return null;
      }
    }.execute();
  }
}
