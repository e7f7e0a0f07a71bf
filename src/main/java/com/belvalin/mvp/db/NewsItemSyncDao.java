/*
 * Keeps a cached copy of the latest news list while carrying over each item's read and viewed
 * flags. syncList reads the cached rows and copies their flags onto matching new items. It then
 * wipes the cache and the old items' detail rows and saves the new list, all in one background
 * task.
 */
package com.belvalin.mvp.db;

import com.belvalin.beans.NewsItem;
import com.belvalin.cache.dao.BaseDao;
import com.belvalin.cache.db.NewsItemCacheTable;
import com.belvalin.cache.db.news.NewsDetailCache;
import com.belvalin.utils.ListUtils;
import com.simple.database.callback.DataCallback;
import com.simple.database.dao.factory.DaoFactory;
import com.simple.database.task.AsyncTask2;

import java.util.List;

public class NewsItemSyncDao extends BaseDao<NewsItem> {

  private NewsItemCacheTable cache;

  private final NewsDetailCache detailCache;

  /**
   * 合并两个列表中新闻项中的阅读状态
   * @param source 源列表，从数据库取出来的列表
   * @param target 目标列表，即新鲜的进行杂糅操作的新闻列表
   */
  public static void mergeStates(List<NewsItem> source, List<NewsItem> target) {
    if(ListUtils.isEmpty(source) || ListUtils.isEmpty(target))
      return;
    // Items are matched with equals in a full nested scan, and null entries are skipped. When
    // several source items equal one target, the lowest-index source wins because it is applied
    // last: source [A read, A unread] leaves the target read.
    for(int i = source.size() - 1; i >= 0; i --) {
      final NewsItem sourceItem = source.get(i);
      for(int j = target.size() - 1; j >= 0; j --) {
        final NewsItem targetItem = target.get(j);
        if(sourceItem != null && targetItem != null) {
          if(targetItem.equals(sourceItem)) {
            targetItem.read = sourceItem.read;
            targetItem.viewed = sourceItem.viewed;
          }
        }
      }
    }
  }

  public NewsItemSyncDao() {
    asyncDao = DaoFactory.create(NewsItemCacheTable.class);
    cache = (NewsItemCacheTable) asyncDao.getTable();
    detailCache = new NewsDetailCache();
  }

  private void clearCache(List<NewsItem> items){
    // Removes all cached list rows, plus the detail rows of each old item.
    cache.deleteAll();
    for (NewsItem item : items) {
      detailCache.deleteByNewsItem(item);
    }
  }

  public void saveItem(NewsItem item) {
    asyncDao.update(item, "id=?", new String[]{item.id});
  }

  /**
   * 后台同步：合并缓存中的阅读状态后，清空缓存并写入新列表
   */
  public void syncList(final List<NewsItem> items) {
    new AsyncTask2<Void>() {
      @Override protected Void work() {
        List<NewsItem> cachedItems = cache.queryAll();
        /**
         * 从缓存中取出已有的阅读状态，杂糅之后
         * 存储入库
         */
        mergeStates(cachedItems, items);
        // Merging must come before clearing, or the cached flags would be deleted before they are
        // copied.
        clearCache(cachedItems);

        cache.saveAll(items);
        return null;
      }
    }.execute();
  }

  public void loadAll(final DataCallback<List<NewsItem>> callback) {
    asyncDao.queryAll(new DataCallback<List<NewsItem>>() {
      @Override
      public void onResult(List<NewsItem> result) {
        if (callback != null) {
          callback.onResult(result);
        }
      }
    });
  }
}
