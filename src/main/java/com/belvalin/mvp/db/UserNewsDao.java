/*
 * Tracks which news items belong to which user in UserNewsTable, keyed by uid and news id.
 */
package com.belvalin.mvp.db;

import com.belvalin.beans.NewsItem;
import com.belvalin.cache.dao.BaseDao;
import com.belvalin.cache.db.UserNewsTable;
import com.simple.database.callback.DataCallback;
import com.simple.database.dao.factory.DaoFactory;

import java.util.List;

public class UserNewsDao extends BaseDao<NewsItem> {

  public UserNewsDao() {
    asyncDao = DaoFactory.create(UserNewsTable.class);
  }

  public void deleteByNewsId(String newsId) {
    // Removes the rows for this news id for every user.
    super.delete("news_id=?", new String[] { newsId });
  }

  public void checkExists(String uid, String newsId, DataCallback<Boolean> callback) {
    // Both uid and news_id must match; the callback gets true when at least one row does.
    asyncDao.query("uid = ? and news_id = ?", new String[] { uid, newsId }, new DataCallback<List<NewsItem>>() {
      @Override
      public void onResult(List<NewsItem> result) {
        if (callback != null) {
          callback.onResult(result != null && result.size() > 0);
        }
      }
    });
  }
}
