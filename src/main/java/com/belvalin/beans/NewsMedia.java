/*
 * Holds one news media entry's display data and passes it between components as a Parcel. The
 * Parcel constructor reads fields in the order writeToParcel writes them, so the two must change
 * together. Equality and hashing use the same five text fields, id, name, title, time and
 * articleTitle, each handled null-safely. As a result, equal objects hash alike.
 */
package com.belvalin.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsMedia implements Parcelable {
    /**
     * Not written to the Parcel, so an instance rebuilt from one has type 0, even if it was first
     * made by createDefault.
     */
    public int type;
    public String id;
    public String name;
    public String title;
    public String iconUrl;
    public String coverUrl;
    public String desc;
    public boolean subscribed;
    public String time;
    public int count;
    public String articleTitle;
    public boolean verified;
    public boolean enabled;

    public NewsMedia() {
    }

    /**
     * Must read in the same order as writeToParcel writes; type is not part of the stream.
     */
    protected NewsMedia(Parcel in) {
        id = in.readString();
        name = in.readString();
        title = in.readString();
        iconUrl = in.readString();
        coverUrl = in.readString();
        desc = in.readString();
        subscribed = in.readInt() == 1;
        verified = in.readInt() == 1;
        time = in.readString();
        articleTitle = in.readString();
        count = in.readInt();
        enabled = in.readInt() == 1;
    }

    public static final Creator<NewsMedia> CREATOR = new Creator<NewsMedia>() {
        @Override
        public NewsMedia createFromParcel(Parcel in) {
            return new NewsMedia(in);
        }

        @Override
        public NewsMedia[] newArray(int size) {
            return new NewsMedia[size];
        }
    };

    public static NewsMedia createDefault() {
        // Only type is set; the other fields stay null, false or 0.
        NewsMedia media = new NewsMedia();
        media.type = 3;
        return media;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewsMedia media = (NewsMedia) o;

        // A field that is null in both objects counts as equal; subscribed, iconUrl, count and the
        // other fields are ignored.
        return (id != null ? id.equals(media.id) : media.id == null) && (name != null ? name.equals(media.name) : media.name == null) && (time != null ? time.equals(media.time) : media.time == null) && (articleTitle != null ? articleTitle.equals(media.articleTitle) : media.articleTitle == null) && (title != null ? title.equals(media.title) : media.title == null);
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with a 31 multiplier, using 0 for a null field.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (articleTitle != null ? articleTitle.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // For logging; coverUrl, count, verified, enabled and type are left out.
        final StringBuilder sb = new StringBuilder("NewsMedia{");
        sb.append("id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", iconUrl='").append(iconUrl).append('\'');
        sb.append(", desc='").append(desc).append('\'');
        sb.append(", subscribed=").append(subscribed).append('\'');
        sb.append(", time=").append(time).append('\'');
        sb.append(", articleTitle=").append(articleTitle).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(coverUrl);
        dest.writeString(desc);
        dest.writeInt(subscribed ? 1 : 0);
        dest.writeInt(verified ? 1 : 0);
        dest.writeString(time);
        dest.writeString(articleTitle);
        dest.writeInt(count);
        dest.writeInt(enabled ? 1 : 0);
    }
}
