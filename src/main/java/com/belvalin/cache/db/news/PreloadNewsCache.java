/*
 * News cache on the preload_news table whose rows expire by load_ts. When a parser is set, a read
 * swaps type 17 rows for an item parsed from their stored detail JSON. Bulk saves first clear the
 * category being saved, and ads are filtered with a different ad check than NewsCache uses.
 */
package com.belvalin.cache.db.news;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.ItemExtra;
import com.belvalin.beans.NewsItem;
import com.belvalin.data.json.UpdateItemParser;
import com.belvalin.utils.ListUtils;

import java.util.List;

public class PreloadNewsCache extends NewsCache {

    private static UpdateItemParser updateParser;
    private static NewsDetailCache sharedDetailCache;

    public PreloadNewsCache() {
        super("preload_news");
    }

    /**
     * Until a parser is set, type 17 rows are returned as stored.
     */
    public static void setUpdateParser(UpdateItemParser parser) {
        updateParser = parser;
    }

    private NewsItem resolvePreload(NewsItem ni) {
        // The detail cache is static and is made on first use, so all instances share it.
        if (sharedDetailCache == null) {
            sharedDetailCache = new NewsDetailCache();
        }
        ItemExtra extra = sharedDetailCache.loadDetail(ni);
        if (extra != null && !extra.isEmpty()) {
            // The parsed item takes the stored row's category. If the detail is missing or empty,
            // or the parse returns null, the row is kept as stored.
            NewsItem item = updateParser.parse(extra.getJson());
            if (item != null) {
                item.category = ni.category;
                return item;
            }
        }
        return null;
    }

    @Override
    protected NewsItem readItem(Cursor cursor) {
        NewsItem ni = super.readItem(cursor);
        if (ni.type == 17 && updateParser != null) {
            NewsItem item = resolvePreload(ni);
            if (item != null) {
                return item;
            }
        }
        return ni;
    }

    public List<NewsItem> loadByCategory(String category, long currentTime) {

        // Rows of the category older than currentTime are deleted before the query, which then
        // returns at most 16 of the remaining rows.
        delete("category=? and load_ts < ? ",
                new String[]{category, String.valueOf(currentTime)});

        return query("category=? and load_ts >= ? ",
                new String[]{category, String.valueOf(currentTime)}, null,
                String.valueOf(16));
    }

    @Override
    protected void writeValues(ContentValues cv, NewsItem item) {
        if(item.publishTime <= 0){
            // A missing publish time is stamped onto the item itself and becomes load_ts, the
            // value loadByCategory compares against.
            item.publishTime = System.currentTimeMillis();
        }
        super.writeValues(cv, item);
    }

    @Override
    public void saveAll(List<NewsItem> items) {
        if (ListUtils.isNotEmpty(items)) {
            // Clears only the first item's category, so a list that mixes categories leaves the
            // other categories' old rows in place.
            delete(
                    "category=?",
                    new String[]{items.get(0).category});
        }
        super.saveAll(items);
    }

    @Override
    protected boolean isExcluded(NewsItem item) {
        return NewsItem.isAdType(item, true);
    }
}
