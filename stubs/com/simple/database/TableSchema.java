// Stand-in for the table definitions of com.simple.database, an outside SQLite helper library that
// no registry serves. Each table of the app's caches is made from the columns that its cache
// writes, in the order it writes them: the caches read their rows back by column position.
package com.simple.database;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class TableSchema {

    /**
     * The columns of cache.db.news.NewsCache and its subclasses. NewsCache.readItem skips the third
     * column, which nothing writes ("reserved").
     */
    private static final String NEWS_COLUMNS = "id TEXT, title TEXT, reserved TEXT, time TEXT, source TEXT,"
            + " origin_url TEXT, is_read INTEGER, category TEXT, seq_id TEXT, fav_id TEXT, type INTEGER,"
            + " is_offline_content INTEGER, like_count INTEGER, video_url TEXT, type_str TEXT, share_url TEXT,"
            + " is_hot INTEGER, is_trending INTEGER, raw_json TEXT, news_group INTEGER, comment_count INTEGER,"
            + " g_index INTEGER, show_origin INTEGER, m_subscribed INTEGER, site_url TEXT, refresh_time TEXT,"
            + " m_id TEXT, m_avatar TEXT, is_offline_show INTEGER, category_label TEXT, refresh_id TEXT,"
            + " is_readed INTEGER, ad_type TEXT, offline_label TEXT, is_share INTEGER, is_comment INTEGER,"
            + " attitude TEXT, happy_count INTEGER, angry_count INTEGER, sad_count INTEGER, shocked_count INTEGER,"
            + " video_duration TEXT, is_next_ad INTEGER, ext_params TEXT, load_ts INTEGER, cgroup TEXT,"
            + " b_ad INTEGER, video_source TEXT, show_trending INTEGER, show_quick_view_btn INTEGER,"
            + " show_summary INTEGER, load_ad INTEGER, is_mp INTEGER, has_commented INTEGER, extra_json TEXT,"
            + " shared_count INTEGER";

    private static final String IMAGE_COLUMNS = "news_id TEXT, url TEXT, width INTEGER, height INTEGER,"
            + " image_url TEXT, image_width INTEGER, image_height INTEGER, thumb_url TEXT, thumb_width INTEGER,"
            + " thumb_height INTEGER, cover_url TEXT, cover_width INTEGER, cover_height INTEGER";

    private static final Map<String, String> COLUMNS = new LinkedHashMap<String, String>();

    static {
        // A unique key makes a save replace the row it names instead of adding a second one.
        COLUMNS.put("news", NEWS_COLUMNS + ", UNIQUE (id, category)");
        COLUMNS.put("preload_news", NEWS_COLUMNS + ", UNIQUE (id, category)");
        COLUMNS.put("favorites", NEWS_COLUMNS + ", UNIQUE (id)");
        COLUMNS.put("quick_read_news", NEWS_COLUMNS + ", UNIQUE (id)");
        COLUMNS.put("news_item_cache", NEWS_COLUMNS + ", viewed INTEGER, UNIQUE (id)");
        COLUMNS.put("news_detail", "news_id TEXT, raw_json TEXT, UNIQUE (news_id)");
        COLUMNS.put("news_top_images_v2", IMAGE_COLUMNS);
        COLUMNS.put("related_images_v2", IMAGE_COLUMNS);
        COLUMNS.put("related_news", "nid TEXT, related_id TEXT, json_text TEXT");
        COLUMNS.put("readed_news", "nid TEXT, type INTEGER, ntype TEXT, refresh_id TEXT, source TEXT,"
                + " click_action TEXT, load_ts INTEGER, cate TEXT, ext_params TEXT");
        COLUMNS.put("readed_push_news", "news_id TEXT, push_id TEXT, push_type TEXT, push_action TEXT");
        COLUMNS.put("pushed_news_cache", "pushed_id TEXT");
        COLUMNS.put("users", "id TEXT, name TEXT, portrait_url TEXT, gender INTEGER");
        COLUMNS.put("user_news", "uid TEXT, news_id TEXT");
        COLUMNS.put("news_media", "type INTEGER, id TEXT, name TEXT, title TEXT, icon_url TEXT, cover_url TEXT,"
                + " description TEXT, subscribed INTEGER, time TEXT, count INTEGER, article_title TEXT,"
                + " verified INTEGER");
        COLUMNS.put("favorite_drafts", "news_id TEXT, json_text TEXT");
        COLUMNS.put("comments", "nid TEXT, json_text TEXT");
    }

    private TableSchema() {
    }

    static Set<String> tables() {
        return COLUMNS.keySet();
    }

    /**
     * The statement that makes the table when it is missing, or null for a table that no cache
     * defines.
     */
    static String createSql(String table) {
        String columns = COLUMNS.get(table);
        return columns == null ? null : "CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")";
    }
}
