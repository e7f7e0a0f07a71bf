/*
 * Parcelable news-channel record. The parcel constructor and writeToParcel move its five fields in
 * one fixed order. The four-argument constructor builds channels from the built-in lists.
 */
package com.belvalin.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news channel (tab). keyword is the key the channel's feed is fetched and its fragment chosen
 * by; name is the text shown.
 */
public class ChannelItem implements Parcelable {

    /**
     * CREATOR is the static field Android looks up to rebuild a ChannelItem from a Parcel.
     */
    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel in) {
            return new ChannelItem(in);
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };

    public String id = "";
    public String keyword = "";
    public String name = "";
    public int order;
    /**
     * Travels through the parcel as an int, 1 for true and 0 for false.
     */
    public boolean selected;

    public ChannelItem() {
    }

    /**
     * The built-in channel lists give one string, which is both the channel's id and its keyword.
     */
    public ChannelItem(String id, String name, int order, boolean selected) {
        this.id = id;
        // keyword is copied from id. For example, ChannelItem("sports", "Sports", 2, true) gives
        // id and keyword both "sports".
        this.keyword = id;
        this.name = name;
        this.order = order;
        this.selected = selected;
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected ChannelItem(Parcel in) {
        id = in.readString();
        keyword = in.readString();
        name = in.readString();
        order = in.readInt();
        // Only 1 reads back as true, and writeToParcel writes only 1 or 0.
        selected = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. Inserting a field in one
        // place only shifts every later read.
        dest.writeString(id);
        dest.writeString(keyword);
        dest.writeString(name);
        dest.writeInt(order);
        dest.writeInt(selected ? 1 : 0);
    }
}
