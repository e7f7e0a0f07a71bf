/*
 * Parcelable picture record that can nest up to three more ImageItems, written and read
 * recursively. equals and hashCode use url alone, so sets and maps treat same-url items as one
 * picture.
 */
package com.belvalin.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picture of a news item. url, width and height are the version shown in lists; image is the
 * original picture, thumbnail a small version and cover a video cover. Each of the three may be
 * null.
 */
public class ImageItem implements Parcelable {

    /**
     * CREATOR is the static field Android looks up, and readParcelable uses it for the nested
     * items too.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public String url = "";
    public int width;
    public int height;
    public String newsId = "";
    /**
     * The nested variants are full ImageItems, so they may carry their own nested items, and the
     * parcel carries those as well.
     */
    public ImageItem image;
    public ImageItem thumbnail;
    public ImageItem cover;

    public ImageItem() {
    }

    public ImageItem(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected ImageItem(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        newsId = in.readString();
        // readParcelable gives null wherever writeParcelable was given null, so absent variants
        // stay null.
        image = in.readParcelable(ImageItem.class.getClassLoader());
        thumbnail = in.readParcelable(ImageItem.class.getClassLoader());
        cover = in.readParcelable(ImageItem.class.getClassLoader());
    }

    /**
     * Two items of one url are the same picture (the offline download loads each picture once).
     */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals counts two null urls as equal. Width, height, newsId and the nested
        // items are ignored. Because instanceof is used, a subclass instance can equal an
        // ImageItem.
        return o instanceof ImageItem && TextUtils.equals(url, ((ImageItem) o).url);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null url hashes to 0, and equal urls give equal hashes.
        return url == null ? 0 : url.hashCode();
    }

    public boolean isAnimated() {
        // A substring test anywhere in the lowercased url. For example, "a.GIF?x=1" and
        // "/p.gifs/b.jpg" both return true, and a null url returns false.
        return url != null && url.toLowerCase().contains(".gif");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(newsId);
        // The flags are passed down unchanged to the nested writes.
        dest.writeParcelable(image, flags);
        dest.writeParcelable(thumbnail, flags);
        dest.writeParcelable(cover, flags);
    }
}
