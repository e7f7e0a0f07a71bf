package com.belvalin.cache.db.news;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvalin.beans.ItemExtra;
import com.belvalin.beans.NewsItem;
import com.simple.database.cache.DatabaseCache;

/**
 * One raw-JSON detail row per news id.
 */
public class NewsDetailCache extends DatabaseCache<ItemExtra> {

	public NewsDetailCache() {
		super("news_detail");
	}

	@Override
	protected void writeValues(ContentValues cv, ItemExtra detail) {
		cv.put("news_id", detail.newsId);
		cv.put("raw_json", detail.getJson().toString());
	}

	@Override
	protected ItemExtra readItem(Cursor cursor) {
		int i = 0;
		// Column 0 is the news id and column 1 the JSON text.
		return new ItemExtra(cursor.getString(i++), cursor.getString(i++));
	}

	@Override
	protected boolean isValid(ItemExtra detail) {
		return super.isValid(detail)
				&& !TextUtils.isEmpty(detail.newsId);
	}

	public void deleteByNewsItem(NewsItem item) {
		if (item != null) {
			delete("news_id=?",
					new String[]{item.id});
		}
	}

	public ItemExtra loadDetail(NewsItem item) {
		// Null for a missing item or an empty id.
		if (item == null || TextUtils.isEmpty(item.id)) {
			return null;
		}
		return queryOne("news_id=?", new String[]{item.id});
	}


	public void saveDetail(ItemExtra detail) {
		// Items without a news id are dropped. Otherwise the row for that news id is replaced or
		// inserted.
		if (detail == null || TextUtils.isEmpty(detail.newsId)) {
			return;
		}

		insertOrUpdate(detail, "news_id=?", new String[]{detail.newsId});
	}
}
