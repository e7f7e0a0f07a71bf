/*
 * Parcelable statistics record. It crosses components by writing its eight fixed fields and the
 * extras Bundle in one order and reading them back in the same order. Action-specific values go in
 * extras rather than in new fields.
 */
package com.belvalin.beans.statistic;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A statistics record of one action on a news item (read, like, share, favourite, report). extras
 * holds the action's own values, for example "source" or "reason".
 */
public class NewsReadRecord implements Parcelable {

    /**
     * CREATOR is the static field Android looks up to rebuild the record from a Parcel.
     */
    public static final Creator<NewsReadRecord> CREATOR = new Creator<NewsReadRecord>() {
        @Override
        public NewsReadRecord createFromParcel(Parcel in) {
            return new NewsReadRecord(in);
        }

        @Override
        public NewsReadRecord[] newArray(int size) {
            return new NewsReadRecord[size];
        }
    };

    public String newsId = "";
    public String itemType = "";
    public String trackingTag = "";
    public String trackingInfo = "";
    public long timestamp;
    public float readProgress;
    public String freshId = "";
    public String extParams = "";
    /**
     * Starts as an empty Bundle, so callers can put values without a null check.
     */
    public Bundle extras = new Bundle();

    public NewsReadRecord() {
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected NewsReadRecord(Parcel in) {
        newsId = in.readString();
        itemType = in.readString();
        trackingTag = in.readString();
        trackingInfo = in.readString();
        // readLong and readFloat match writeLong and writeFloat below. Mixing up widths would
        // shift every read after this one.
        timestamp = in.readLong();
        readProgress = in.readFloat();
        freshId = in.readString();
        extParams = in.readString();
        // The class loader lets Parcelable values inside extras be rebuilt. If writeBundle was
        // given null, extras comes back null here.
        extras = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, with extras written last.
        dest.writeString(newsId);
        dest.writeString(itemType);
        dest.writeString(trackingTag);
        dest.writeString(trackingInfo);
        dest.writeLong(timestamp);
        dest.writeFloat(readProgress);
        dest.writeString(freshId);
        dest.writeString(extParams);
        dest.writeBundle(extras);
    }
}
