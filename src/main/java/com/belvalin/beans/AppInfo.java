/*
 * Parcelable record of a downloadable app version. It crosses between Android components by
 * writing its seven fields in one fixed order and reading them back in that same order.
 */
package com.belvalin.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app version that can be downloaded: the app's own update, or an app promoted in the feed.
 */
public class AppInfo implements Parcelable {

    /**
     * CREATOR is the static field Android looks up to rebuild an AppInfo from a Parcel. It hands
     * the work to the Parcel constructor.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public String appName = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode;
    public String downloadUrl = "";
    public String storeUrl = "";
    public int fileSize;

    public AppInfo() {
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected AppInfo(Parcel in) {
        // A field written as null comes back null here, even though the field's default is "".
        appName = in.readString();
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        downloadUrl = in.readString();
        storeUrl = in.readString();
        fileSize = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly. A new field goes at the same
        // position in both, or every later field reads the wrong value.
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(downloadUrl);
        dest.writeString(storeUrl);
        dest.writeInt(fileSize);
    }
}
