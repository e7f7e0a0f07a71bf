/*
 * Maps news items to a wide table row and back, and adds category, offline and recommendation
 * queries, trimming and read marking. Reads are positional. Each read also copies the raw JSON
 * into the detail cache, fills images, resolves the final type and checks whether the current user
 * stored the item. Saves skip items that isExcluded rejects. Deletes also remove the item's
 * comments.
 */
package com.belvalin.cache.db.news;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.belvalin.session.SessionManager;
import com.belvalin.beans.ItemExtra;
import com.belvalin.beans.NewsItem;
import com.belvalin.cache.db.UserNewsTable;
import com.belvalin.comment.db.CommentCache;
import com.belvalin.config.RefreshParamsConfig;
import com.belvalin.utils.Logger;
import com.simple.database.DatabaseHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsCache extends BaseNewsCache {

	/**
	 * Helper tables: stored-news lookups per user, comments removed along with a news item, and
	 * detail JSON written during reads.
	 */
	UserNewsTable userNewsTable = new UserNewsTable();
	CommentCache commentCache = new CommentCache();
	NewsDetailCache detailCache = new NewsDetailCache();

	public NewsCache() {
		this("news");
	}

	public NewsCache(String tableName) {
		super(tableName);
		setVersion(5);
	}

	private void deleteNewsList(String category, List<NewsItem> news) {
		for (NewsItem item : news) {
			deleteNews(item);
		}
	}

	private boolean isStored(String newsId) {
		// Runs one lookup against the current session user's id for each row read.
		String userId = SessionManager.getInstance().getCurrentUser().id;
		return userNewsTable.contains(DatabaseHelper.getInstance().getWritableDatabase(), userId, newsId);
	}

	@Override
	protected NewsItem readItem(Cursor cursor) {
		NewsItem ni = NewsItem.create();
		int i = 0;
		ni.id = cursor.getString(i++);
		ni.title = cursor.getString(i++);

		// Column 2 is skipped, and the subtitle is read from column 3.
		i++;
		ni.subtitle = cursor.getString(i++);
		ni.source = cursor.getString(i++);

		ni.sourceUrl = cursor.getString(i++);
		ni.read = cursor.getInt(i++) == 1;
		ni.category = cursor.getString(i++);
		ni.seqId = cursor.getString(i++);
		ni.favId = cursor.getString(i++);

		ni.type = cursor.getInt(i++);

		ni.offline = cursor.getInt(i++) == 1;

		ni.likeCount = cursor.getInt(i++);

		ni.videoUrl = cursor.getString(i++);
		ni.itemType = cursor.getString(i++);
		ni.shareUrl = cursor.getString(i++);
		ni.isHot = cursor.getInt(i++) == 1;
		ni.trending = cursor.getInt(i++) == 1;

		// This is the raw JSON column. writeValues stores an empty string here, so for rows it
		// wrote json stays null and no detail is saved.
		String text = cursor.getString(i++);
		ItemExtra extra = null;
		JSONObject json = null;

		try {
			if (!TextUtils.isEmpty(text)) {
				json = new JSONObject(text);
			}

			if (json != null) {
				extra = new ItemExtra(ni.id, json);

				// Each read that finds JSON writes it into the detail cache under the news id.
				detailCache.saveDetail(extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty title falls back to the detail content.
		if (TextUtils.isEmpty(ni.title) && extra != null) {
			ni.title = extra.getContent();
		}

		ni.newsGroup = cursor.getInt(i++);
		ni.commentCount = cursor.getInt(i++);
		ni.timeStamp = cursor.getInt(i++);
		ni.showSourceDirect = cursor.getInt(i++) == 1;
		// Stored as -1, 0 or 1, so a null value survives the round trip through booleanToInt and
		// intToBoolean.
		ni.subscribed = intToBoolean(cursor.getInt(i++));
		ni.siteUrl = cursor.getString(i++);
		ni.refreshTime = cursor.getString(i++);
		ni.mediaId = cursor.getString(i++);
		ni.mediaAvatar = cursor.getString(i++);
		ni.offlineShow = cursor.getInt(i++) == 1;
		ni.categoryLabel = cursor.getString(i++);
		ni.refreshId = cursor.getString(i++);
		// Overwrites the read flag set from the earlier column.
		ni.read = (cursor.getInt(i++) == 1);
		ni.adType = cursor.getString(i++);
		ni.adTypeOriginal = ni.adType;
		ni.offlineLabel = cursor.getString(i++);
		ni.share = cursor.getInt(i++) == 1;
		ni.comment = cursor.getInt(i++) == 1;
		ni.attitude = cursor.getString(i++);
		ni.happyCount = cursor.getInt(i++);
		ni.angryCount = cursor.getInt(i++);
		ni.sadCount = cursor.getInt(i++);
		ni.shockedCount = cursor.getInt(i++);
		ni.duration = cursor.getString(i++);
		ni.nextAd = cursor.getInt(i++) == 1;
		ni.extParams = cursor.getString(i++);
		ni.publishTime = cursor.getLong(i++);
		ni.cgroup = cursor.getString(i++);
		ni.bAd = cursor.getInt(i++) == 1;

		// The video source comes from its own column if that is non-empty, then from the raw
		// JSON's video_source object, and otherwise is an empty object. Malformed text prints the
		// trace and leaves the field unchanged.
		text = cursor.getString(i++);
		try {
			if (!TextUtils.isEmpty(text)) {
				ni.videoSource = new JSONObject(text);
			} else if (json != null) {
				ni.videoSource = json.optJSONObject("video_source");
			} else {
				ni.videoSource = new JSONObject();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ni.showTrending = cursor.getInt(i++) == 1;
		ni.showQuickViewBtn = cursor.getInt(i++) == 1;
		ni.showSummary = cursor.getInt(i++) == 1;
		ni.loadAd = cursor.getInt(i++) == 1;
		ni.isMp = cursor.getInt(i++) == 1;
		ni.hasCommented = cursor.getInt(i++) == 1;

		// Empty text gives an empty object rather than null. Malformed text leaves the field
		// unchanged.
		text = cursor.getString(i++);
		try {
			if (!TextUtils.isEmpty(text)) {
				ni.extraJson = new JSONObject(text);
			} else {
				ni.extraJson = new JSONObject();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ni.shareCount = cursor.getInt(i++);

		// When json is null, images come only from the image tables.
		fillImages(ni, json);

		// Type is resolved in steps. Items whose itemType is youtube_video first take
		// resolveVideoType(), then every item takes getTypeAfterRefine() and finally
		// resolveFinalType().
		if ("youtube_video".equals(ni.itemType)) {
			ni.type = ni.resolveVideoType();
		}
		ni.type = ni.getTypeAfterRefine();
		ni.type = ni.resolveFinalType();

		ni.stored = isStored(ni.id);

		return ni;
	}

	public List<NewsItem> loadOffline(String label, int max) {
		// Returns rows whose offline_label equals the label and that are not yet offline-shown,
		// ordered by news_group, then g_index, then descending rowid. The limit "0,max" keeps the
		// first max rows.
		return query("offline_label=? and length(offline_label) > 0 and is_offline_show=0",
				new String[]{label}, "news_group, g_index,rowid desc", "0," + max);
	}

	public List<NewsItem> loadCategory(String category, String limit) {
		// Matches rows of the category that have no offline label, plus offline-labelled rows
		// already marked shown. A null limit returns all matching rows.
		String selection = "(category=? and length(offline_label)=0) or (category=? and is_offline_show=?)";
		return query(selection, new String[]{category, category, "1"},
				"news_group desc, g_index", limit);
	}

	@Override
	public List<NewsItem> query(String selection, String[] args, String orderby, String limit) {
		return super.query(selection, args, orderby, limit);
	}

	public static int booleanToInt(Boolean b) {
		// Maps null to -1, true to 1 and false to 0.
		return b == null ? -1 : b ? 1 : 0;
	}

	public static Boolean intToBoolean(int i) {
		// Reverses booleanToInt. Any value other than -1 or 1 reads as false.
		return (i == -1) ? null : (i == 1);
	}

	@Override
	protected void writeValues(ContentValues cv, NewsItem item) {
		cv.put("id", item.id);

		cv.put("title", item.title);

		cv.put("time", item.subtitle);

		cv.put("source", item.source);
		cv.put("origin_url", item.sourceUrl);

		// Both is_read and is_readed are written from the same read flag.
		cv.put("is_read", item.read ? 1 : 0);

		cv.put("category", item.category);
		cv.put("seq_id", item.seqId);
		cv.put("fav_id", item.favId);
		// Stores the refined type, not the raw type field.
		cv.put("type", item.getTypeAfterRefine());
		cv.put("is_offline_content", item.offline ? 1 : 0);
		cv.put("like_count", item.likeCount);
		cv.put("video_url", item.videoUrl);
		cv.put("type_str", item.itemType);
		cv.put("share_url", item.shareUrl);
		cv.put("is_hot", item.isHot ? 1 : 0);
		cv.put("is_trending", item.trending ? 1 : 0);
		// moved to detail cache
		cv.put("raw_json", "");
		cv.put("news_group", item.newsGroup);
		cv.put("comment_count", item.commentCount);
		cv.put("g_index", item.timeStamp);
		cv.put("show_origin", item.showSourceDirect ? 1 : 0);
		cv.put("m_subscribed", booleanToInt(item.subscribed));
		cv.put("site_url", item.siteUrl);
		cv.put("refresh_time", item.refreshTime);
		cv.put("m_id", item.mediaId);
		cv.put("m_avatar", item.mediaAvatar);
		cv.put("is_offline_show",
				item.offlineShow ? 1 : 0);
		cv.put("category_label", item.categoryLabel);
		cv.put("refresh_id", item.refreshId);
		cv.put("is_readed",
				item.read ? 1 : 0);
		cv.put("ad_type", item.adType);
		cv.put("offline_label", item.offlineLabel);
		cv.put("is_share", item.share ? 1 : 0);
		cv.put("is_comment", item.comment ? 1 : 0);
		cv.put("attitude", item.attitude);
		cv.put("happy_count", item.happyCount);
		cv.put("angry_count", item.angryCount);
		cv.put("sad_count", item.sadCount);
		cv.put("shocked_count", item.shockedCount);

		cv.put("video_duration", item.duration);
		cv.put("is_next_ad", item.nextAd ? 1 : 0);
		cv.put("ext_params", item.extParams);
		cv.put("load_ts", item.publishTime);
		cv.put("cgroup", item.cgroup);
		cv.put("b_ad", item.bAd ? 1 : 0);
		cv.put("video_source", item.videoSource == null ? "" : item.videoSource.toString());
		cv.put("show_trending", item.showTrending ? 1 : 0);
		cv.put("show_quick_view_btn", item.showQuickViewBtn ? 1 : 0);
		cv.put("show_summary", item.showSummary ? 1 : 0);
		cv.put("load_ad", item.loadAd ? 1 : 0);
		cv.put("is_mp", item.isMp ? 1 : 0);
		cv.put("has_commented", item.hasCommented ? 1 : 0);
		cv.put("extra_json", item.extraJson == null ? "" : item.extraJson.toString());
		cv.put("shared_count", item.shareCount);
	}

	@Override
	public void save(NewsItem item) {
		// Items rejected by isExcluded, which are ads here, are not saved. Subclasses change this
		// filter by overriding isExcluded.
		if (!isExcluded(item)) {
			super.save(item);
		}
	}

	public void trimCache(String category, boolean firstOrLast) {
		if (!TextUtils.isEmpty(category)) {
			List<NewsItem> news = loadCategory(category, null);
			int size = news.size();
			Logger.debug("", "### cache size : " + size);
			int max = RefreshParamsConfig.getInstance().getMaxLoadCacheSize();
			// Example with a max of 100 and 130 rows: firstOrLast true deletes rows 0 to 29 in
			// loadCategory order, and false deletes rows 100 to 129. With exactly 100 rows the
			// range is empty either way.
			if (size >= max) {
				int[] range = computeTrimRange(firstOrLast, size);
				deleteNewsList(category, news.subList(range[0], range[1]));
			}
		}
	}

	public int[] computeTrimRange(boolean firstOrLast, int size) {
		final int max = RefreshParamsConfig.getInstance().getMaxLoadCacheSize();
		int[] range;
		if (size < max) {
			range = new int[]{0, 0};
		} else {
			// Returns a half-open subList range: the first size minus max rows when firstOrLast is
			// true, otherwise every row from index max on.
			int start = firstOrLast ? 0 : max;
			int end = firstOrLast ? size - max : size;
			range = new int[]{start, end};
		}
		return range;
	}

	public List<NewsItem> loadRecommended() {
		// Returns unread rows of the rec category, at most 10, with no order given.
		return query("category=? and is_readed=?",
				new String[]{"rec", "0"},
				null, "10");
	}

	public List<NewsItem> loadFirstPage(String category) {
		// Runs the same query as loadCategory, capped at the configured max number of rows.
		return loadCategory(category, "0,"
				+ RefreshParamsConfig.getInstance().getMaxLoadCacheSize());
	}

	@Override
	public void saveWithRelatedImages(NewsItem item) {
		if (!isExcluded(item)) {
			super.saveWithRelatedImages(item);
		}
	}

	@Override
	public void deleteNews(NewsItem item) {
		// Comment rows for the news id are removed after the base deletion.
		super.deleteNews(item);
		commentCache.delete(
				"nid=?",
				new String[]{item.id});
	}

	protected boolean isExcluded(NewsItem item) {
		return NewsItem.isAd(item);
	}

	public void markRead(NewsItem item) {
		ContentValues cv = new ContentValues();
		// Updates only the is_readed column, for every row with this id regardless of category.
		cv.put("is_readed", item.read);
		database.update(tableName, cv, "id=?", new String[]{item.id});
	}
}
