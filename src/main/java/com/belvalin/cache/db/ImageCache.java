/*
 * Maps each ImageItem to a flat row: the main url and size, plus image_, thumb_ and cover_ column
 * triples for the three nested variants. Only one level of nesting is stored. saveImages deletes
 * each news id's rows before inserting, and find returns rows ordered by rowid.
 */
package com.belvalin.cache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvalin.beans.ImageItem;
import com.simple.database.cache.DatabaseCache;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Images of news items keyed by news id, in list order. The same class serves the top-image and
 * related-image tables; the table name is given by the creator.
 */
public class ImageCache extends DatabaseCache<ImageItem> {

    public ImageCache(String tableName) {
        super(tableName);
    }

    @Override
    protected void writeValues(ContentValues cv, ImageItem item) {
        // newsId must be set on each item, because it is the column that deleteByNewsId and the
        // queries select by.
        cv.put("news_id", item.newsId);
        cv.put("url", item.url);
        cv.put("width", item.width);
        cv.put("height", item.height);
        putImage(cv, "image", item.image);
        putImage(cv, "thumb", item.thumbnail);
        putImage(cv, "cover", item.cover);
    }

    private void putImage(ContentValues cv, String prefix, ImageItem image) {
        // A missing variant puts no columns, so its columns are left unset on insert. readImage
        // returns null only when the url column is NULL.
        if (image != null) {
            cv.put(prefix + "_url", image.url);
            cv.put(prefix + "_width", image.width);
            cv.put(prefix + "_height", image.height);
        }
    }

    @Override
    protected ImageItem readItem(Cursor cursor) {
        // The nested variants' own nested items are not stored, so a read-back variant never has
        // image, thumbnail or cover set.
        ImageItem item = new ImageItem(cursor.getString(cursor.getColumnIndexOrThrow("url")),
                cursor.getInt(cursor.getColumnIndexOrThrow("width")),
                cursor.getInt(cursor.getColumnIndexOrThrow("height")));
        item.newsId = cursor.getString(cursor.getColumnIndexOrThrow("news_id"));
        item.image = readImage(cursor, "image");
        item.thumbnail = readImage(cursor, "thumb");
        item.cover = readImage(cursor, "cover");
        return item;
    }

    /**
     * Null when the row holds no such image.
     */
    private ImageItem readImage(Cursor cursor, String prefix) {
        int urlIndex = cursor.getColumnIndexOrThrow(prefix + "_url");
        // The width and height are read only when a url is present, so a NULL url alone decides
        // the result.
        if (cursor.isNull(urlIndex)) {
            return null;
        }
        return new ImageItem(cursor.getString(urlIndex),
                cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "_width")),
                cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "_height")));
    }

    /**
     * Replaces the stored images of each news id in the list, so saving an item again does not
     * repeat its images.
     */
    public void saveImages(List<ImageItem> images) {
        // The LinkedHashSet drops repeated ids. For example, images for news A, A and B give two
        // deletes, for A and for B, and then three inserts.
        Set<String> newsIds = new LinkedHashSet<>();
        for (ImageItem image : images) {
            newsIds.add(image.newsId);
        }
        for (String newsId : newsIds) {
            deleteByNewsId(newsId);
        }
        // The inserts are issued only after every delete. An empty list deletes and saves nothing.
        saveAll(images);
    }

    public List<ImageItem> find(String selection, String[] selectionArgs) {
        // Ordered by rowid, which for rows appended by saveImages follows their order in the list.
        // Null is passed as the fourth argument.
        return query(selection, selectionArgs, "rowid", null);
    }

    public void deleteByNewsId(String newsId) {
        delete("news_id=?", new String[]{newsId});
    }
}
