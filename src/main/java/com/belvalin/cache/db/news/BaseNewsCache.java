/*
 * Base for news tables that keeps each news row in step with its image rows, related news and
 * detail JSON. A save writes the row and then any top and related images. A read fills images from
 * their tables, with the raw JSON as fallback. A delete removes the row and then its dependent
 * rows. The four helper caches are static, so every subclass and instance shares them.
 */
package com.belvalin.cache.db.news;

import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.cache.db.ImageCache;
import com.belvalin.cache.db.RelatedNewsCache;
import com.belvalin.json.news.NewsItemParser;
import com.belvalin.model.ItemInfo;
import com.belvalin.utils.ListUtils;
import com.simple.database.cache.DatabaseCache;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

abstract class BaseNewsCache extends DatabaseCache<NewsItem> {

	// caches
	private static RelatedNewsCache relatedNewsCache;
	private static NewsDetailCache newsDetailCache;
	protected static ImageCache topImagesCache;
	protected static ImageCache relatedImagesCache;

	static {
		// These are created once, when the class is loaded, before any constructor runs.
		topImagesCache = new ImageCache("news_top_images_v2");
		relatedImagesCache = new ImageCache("related_images_v2");
		relatedNewsCache = new RelatedNewsCache();
		newsDetailCache = new NewsDetailCache();
	}

	public BaseNewsCache(String tableName) {
		super(tableName);
	}

	@Override
	public void save(NewsItem item) {
		super.save(item);

		// Null or empty image lists are skipped, so an item without images leaves its image rows
		// untouched.
		if (ListUtils.isNotEmpty(item.images)) {
			topImagesCache.saveImages(item.images);
		}
		if (ListUtils.isNotEmpty(item.relatedImages)) {
			relatedImagesCache.saveImages(item.relatedImages);
		}
	}

	protected void fillImages(NewsItem item, JSONObject json) {
		// load images from their tables, falling back to the raw json
		try {
			String[] whereArgs = new String[] { item.id };
			item.images = topImagesCache.find("news_id=?", whereArgs);
			item.relatedImages = relatedImagesCache.find("news_id=?", whereArgs);

			// Parsed images are written back so that later reads find them in the table. Any
			// exception is printed and leaves the fields set so far in place.
			if (ListUtils.isEmpty(item.images) && json != null) {
				item.images = NewsItemParser.parseImages(item.id, json.optJSONArray("top_images"));
				if (ListUtils.isNotEmpty(item.images)) {
					topImagesCache.saveImages(item.images);
				}
			}

			if (ListUtils.isEmpty(item.relatedImages) && json != null) {
				item.relatedImages = NewsItemParser.parseImages(item.id, json.optJSONArray("related_images"));
				if (ListUtils.isNotEmpty(item.relatedImages)) {
					relatedImagesCache.saveImages(item.relatedImages);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The news row itself and its detail row are left in place.
	 */
	public void removeDependentRows(String id) {
		relatedNewsCache.deleteByNewsId(id);
		topImagesCache.deleteByNewsId(id);
		relatedImagesCache.deleteByNewsId(id);
	}

	public void saveWithRelatedImages(NewsItem item) {
		// Calls the base save directly, so top images are not written.
		super.save(item);
		if (ListUtils.isNotEmpty(item.relatedImages)) {
			relatedImagesCache.saveImages(item.relatedImages);
		}
	}

	public void deleteNews(NewsItem item) {
		String[] whereArgs = new String[] { item.id, item.category };
		// Only the row matching both id and category is deleted. Image rows are removed only when
		// the in-memory item holds images. A video event is posted for live or long videos that
		// have a video URL.
		delete("id=? and category=?", whereArgs);

		relatedNewsCache.deleteByNewsId(item.id);
		if (!TextUtils.isEmpty(NewsItemParser.videoUrl(item))
				&& (item.isLiveVideo() || item.isLongVideo())) {
			EventBus.getDefault().post(new ItemInfo(6, item, 0));
		}
		if (ListUtils.isNotEmpty(item.images)) {
			topImagesCache.deleteByNewsId(item.id);
		}
		if (ListUtils.isNotEmpty(item.relatedImages)) {
			relatedImagesCache.deleteByNewsId(item.id);
		}

		newsDetailCache.deleteByNewsItem(item);
	}

}
