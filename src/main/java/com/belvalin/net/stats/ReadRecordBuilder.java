/*
 * Copies a NewsItem's id, type and tracking fields into a new NewsReadRecord, together with the
 * given time and progress.
 */
package com.belvalin.net.stats;

import android.os.Bundle;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;

/**
 * Builds the read records that the stats requests send for a news item.
 */
public class ReadRecordBuilder {

    /**
     * A record of the item read up to pageIndex with the given progress, timed at timestamp. The
     * extras are copied into the record, with the page index under "page_index".
     */
    public static NewsReadRecord build(NewsItem item, int pageIndex, long timestamp, float progress, Bundle extras) {
        NewsReadRecord record = new NewsReadRecord();
        record.newsId = item.id;
        record.itemType = item.itemType;
        record.trackingTag = item.trackingTag;
        record.trackingInfo = item.trackingInfo;
        record.freshId = item.refreshId;
        record.extParams = item.extParams;
        record.timestamp = timestamp;
        record.readProgress = progress;
        if (extras != null) {
            // The caller's extras are copied into the record's own bundle, so later changes to
            // that bundle's keys do not reach the record.
            record.extras.putAll(extras);
        }
        // Put after the copy, so pageIndex always wins over a "page_index" in extras. For example,
        // extras with 3 and pageIndex 5 give 5.
        record.extras.putInt("page_index", pageIndex);
        return record;
    }
}
