/*
 * Models one feed entry: its content, counters and flags, and a numeric display type that decides
 * how it is shown and whether it counts as an ad, video or image. The type starts at 1. setType
 * derives it from the itemType string and, for plain items, from how many attached images are at
 * least 80 pixels each way. refineType and resolveFinalType then adjust it for the "rec" channel
 * and the big-image experiment, writing back into the same field. Items travel between components
 * as Parcels, so writeToParcel and the Parcel constructor must keep the same field order. Equality
 * and hashing go by id, and sorting goes by priority, then timeStamp.
 */
package com.belvalin.beans;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belvalin.config.AbTestManager;
import com.belvalin.config.ImageCountConfig;
import com.belvalin.utils.Logger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻类型
 * <p/>
 * 0 : 仅标题
 * 1 : 单图
 * 2 : 组图
 * 3 : 多大图(3张或者以上)
 * 4, 7, 8, 17, 24, 25, 26, 27 : 广告
 * 6 : 段子
 * 9 : tag
 * 11 : 星座
 * 21 : 大图（2张图）
 * 23 : 占位符
 * 33 : 推荐tag
 * 38：图片新闻
 * 39: 长视频
 * 40: 视频新闻卡片（推荐）
 * 41：封闭实验AB后的类型，图片；
 * 42：封闭实验AB后的类型，仅文字；
 */
public class NewsItem implements Parcelable, Cloneable, Comparable {

    /**
     * Rebuilds items through the Parcel constructor, which reads fields in the exact order
     * writeToParcel wrote them.
     */
    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            return new NewsItem(in);
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };

    public String id = "";
    public String title = "";
    public String subtitle = "";
    public String url = "";
    public String shareUrl = "";
    public String author = "";
    public boolean pinned = false;
    public boolean hot = false;
    public boolean sticky = false;
    public boolean top = false;
    public boolean flagged = false;
    public boolean showSourceDirect = false;
    public String channel = "";
    public String tag = "";
    public boolean isHot = false;
    public boolean disliked = false;
    /**
     * Only this list is scanned when counting large images; relatedImages matters only to
     * computeDefaultType's test for an item with no images at all.
     */
    public List<ImageItem> images = new LinkedList<>();
    public boolean liked = false;
    public List<ImageItem> relatedImages = new LinkedList<>();
    public String deepLink = "";
    public boolean local = false;
    public boolean localDeleted = false;
    /**
     * Display type code, 1 by default; see the class comment for the values, and setType,
     * refineType and resolveFinalType for how it changes.
     */
    public int type = 1;
    public String userGroup = "";
    /**
     * Holds loose values under keys such as "news_source", "user_group", "from_mini_video" and
     * "from_tab_video", and goes into the Parcel with the rest of the item.
     */
    public Bundle extras = new Bundle();
    /**
     * Read by resolveVideoType; a null value is written to the Parcel as "{}", so after a round
     * trip it comes back as an empty object.
     */
    public JSONObject videoSource;
    /**
     * Private, with isAllowAutoplay and setAllowAutoplay as its accessors; true for items made by
     * create().
     */
    private boolean autoplay;
    /**
     * Compared by compareByPriority, where a higher value sorts earlier.
     */
    public int priority = 0;
    public long timeStamp = 0;
    /**
     * Three-state: null goes into the Parcel as -1 and comes back as null through intToBoolean, so
     * it stays distinct from false.
     */
    public Boolean subscribed = false;
    public String region = "";
    public String language = "";
    public String summary = "";
    public boolean isTop = false;
    public boolean refreshed = false;
    public String timeText = "";
    public String sourceId = "";
    public String tagline = "";
    public String refType = "";
    public String footer = "";
    public String extraText = "";
    public String extraTag = "";
    public boolean special = false;
    public boolean selected = false;
    public boolean checked = false;
    public boolean showTitle;
    public int order;
    public int version;
    public int rank;
    public String topic;
    public String itemType;
    public NativeAdItem nativeAd;
    public AppInfo appInfo;
    public int viewCount;
    public int commentCount;
    public int shareCount;
    public int likeCount;
    public String category;
    public long publishTime;
    public boolean favorite = false;
    public String pageUrl;
    public String publisher;
    public long updateTime;
    public boolean offline;
    public String pushId;
    public boolean locked = false;
    /**
     * Set by resolveVideoType to one of its fixed codes when it finds an mp4 or gif source; -1
     * until then.
     */
    public int videoFlag = -1;
    public boolean needLogin;
    public boolean showAvatar;
    public boolean showTime;
    /**
     * Parceled as its JSON text, or "{}" when null; it is separate from extra, whose object is
     * what getExtraJson returns.
     */
    public JSONObject extraJson;
    public boolean pinnedTop;
    public boolean hiddenInFeed;
    public boolean readOnly;
    public boolean clickable;
    public String label;
    public boolean excludeUnread;
    public boolean withAd;
    public boolean deleted;
    /**
     * Not written to the Parcel, so an item rebuilt from one has no extra; getContentText,
     * isExtraEmpty and hasLocalContent all read it.
     */
    public ItemExtra extra;
    public String source = "";
    public String sourceUrl = "";
    public String siteUrl = "";
    public String videoUrl = "";
    public String duration = "";
    public String seqId = "";
    public String favId = "";
    public String feedId = "";
    public String feedStyle = "";
    public String recTime = "";
    public String cgroup = "";
    public String attitude = "";
    public int sadCount;
    public int happyCount;
    public int angryCount;
    public int shockedCount;
    public String refreshId = "";
    public String extParams = "";
    public boolean relatedAd;
    public String refreshTime = "";
    public String mediaId = "";
    public String mediaName = "";
    public String mediaAvatar = "";
    public String mediaDescription = "";
    /**
     * Uses the same three-state Parcel encoding as subscribed.
     */
    public Boolean mediaFollowed;
    public boolean mediaDisabled;
    public String adType = "";
    public String adTypeOriginal = "";
    public String adPlacementId = "";
    public boolean videoAd;
    public boolean nextAd;
    public boolean adInserted;
    public boolean loadAd;
    public boolean bAd;
    public boolean recommended;
    public boolean bubbleSwitchOn;
    public boolean hasCommented;
    public boolean showTrending;
    public boolean showQuickViewBtn;
    public boolean showSummary;
    public boolean isMp;
    public boolean hasVideoUrl;
    public boolean needsResolve;
    public boolean trending;
    public boolean trendingLabelEnabled;
    public boolean read;
    public boolean viewed;
    public boolean isClicked;
    public boolean share;
    public boolean comment;
    public boolean stored;
    public boolean offlineShow;
    public String offlineLabel = "";
    public String categoryLabel = "";
    public int newsGroup;
    public int position;
    public long receiveTime;
    public String from = "";
    public String newsType = "";
    public String trackingTag = "";
    public String trackingInfo = "";
    public boolean contentLoaded;
    public boolean titleFaded;
    public boolean useOriginal;
    public boolean isNullMessage;

    /**
     * Package-private; other code gets instances through create or createPlaceholder. These
     * defaults apply only here; an item rebuilt from a Parcel takes every flag from the stream.
     */
    NewsItem() {
        autoplay = true;
        showTitle = true;
        needLogin = true;
        showAvatar = false;
        showTime = true;
        pinnedTop = false;
        hiddenInFeed = false;
        readOnly = false;
        clickable = false;
        excludeUnread = false;
        withAd = false;
        deleted = false;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Adding, removing or moving a field
     * on one side without the other shifts every later value. Fields not in the stream, such as
     * nativeAd, extra and local, keep their declared defaults.
     */
    protected NewsItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        subtitle = in.readString();
        channel = in.readString();
        url = in.readString();
        shareUrl = in.readString();
        pinned = in.readInt() == 1;
        hot = in.readInt() == 1;
        sticky = in.readInt() == 1;
        showSourceDirect = in.readInt() == 1;
        rank = in.readInt();
        version = in.readInt();
        order = in.readInt();
        author = in.readString();
        // readList fills the lists created by the field initializers, so they are not null after
        // this.
        in.readList(images, ImageItem.class.getClassLoader());
        in.readList(relatedImages, ImageItem.class.getClassLoader());
        tag = in.readString();
        itemType = in.readString();
        type = in.readInt();
        isHot = in.readInt() == 1;
        disliked = in.readInt() == 1;
        // Consumes the empty string written at the same position by writeToParcel, so the fields
        // after it stay aligned.
        in.readString();
        priority = in.readInt();
        timeStamp = in.readLong();
        // A value of -1 becomes null here, which matches getSubscribeState on the writing side.
        subscribed = intToBoolean(in.readInt());
        region = in.readString();
        language = in.readString();
        userGroup = in.readString();
        liked = in.readInt() == 1;
        summary = in.readString();
        label = in.readString();
        isTop = in.readInt() == 1;
        timeText = in.readString();
        sourceId = in.readString();
        tagline = in.readString();
        refType = in.readString();
        extraText = in.readString();
        top = in.readInt() == 1;
        flagged = in.readInt() == 1;
        selected = in.readInt() == 1;
        checked = in.readInt() == 1;
        topic = in.readString();
        viewCount = in.readInt();
        commentCount = in.readInt();
        likeCount = in.readInt();
        shareCount = in.readInt();
        category = in.readString();
        // Replaces the default Bundle with the one read from the stream.
        extras = in.readBundle(getClass().getClassLoader());
        publishTime = in.readLong();
        favorite = in.readInt() == 1;
        pageUrl = in.readString();
        publisher = in.readString();
        updateTime = in.readLong();
        offline = in.readInt() == 1;
        pushId = in.readString();
        locked = in.readInt() == 1;
        autoplay = in.readInt() == 1;
        showTitle = in.readInt() == 1;
        showAvatar = in.readInt() == 1;
        needLogin = in.readInt() == 1;
        showTime = in.readInt() == 1;
        try {
            // On a parse failure the error is printed and videoSource stays null. Because
            // writeToParcel writes "{}" instead of null, a normal round trip gives an empty
            // object.
            videoSource = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pinnedTop = in.readInt() == 1;
        hiddenInFeed = in.readInt() == 1;
        readOnly = in.readInt() == 1;
        clickable = in.readInt() == 1;
        excludeUnread = in.readInt() == 1;
        withAd = in.readInt() == 1;
        try {
            // Same handling as videoSource: "{}" from the writer gives an empty object, and a
            // parse failure leaves the field null.
            extraJson = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        source = in.readString();
        sourceUrl = in.readString();
        siteUrl = in.readString();
        videoUrl = in.readString();
        duration = in.readString();
        seqId = in.readString();
        favId = in.readString();
        feedId = in.readString();
        feedStyle = in.readString();
        recTime = in.readString();
        cgroup = in.readString();
        attitude = in.readString();
        sadCount = in.readInt();
        happyCount = in.readInt();
        angryCount = in.readInt();
        shockedCount = in.readInt();
        refreshId = in.readString();
        extParams = in.readString();
        relatedAd = in.readInt() == 1;
        refreshTime = in.readString();
        mediaId = in.readString();
        mediaName = in.readString();
        mediaAvatar = in.readString();
        mediaDescription = in.readString();
        // -1 restores a null mediaFollowed, 1 gives true and any other value gives false.
        mediaFollowed = intToBoolean(in.readInt());
        mediaDisabled = in.readInt() == 1;
        adType = in.readString();
        adTypeOriginal = in.readString();
        adPlacementId = in.readString();
        videoAd = in.readInt() == 1;
        nextAd = in.readInt() == 1;
        adInserted = in.readInt() == 1;
        loadAd = in.readInt() == 1;
        bAd = in.readInt() == 1;
        recommended = in.readInt() == 1;
        bubbleSwitchOn = in.readInt() == 1;
        hasCommented = in.readInt() == 1;
        showTrending = in.readInt() == 1;
        showQuickViewBtn = in.readInt() == 1;
        showSummary = in.readInt() == 1;
        isMp = in.readInt() == 1;
        hasVideoUrl = in.readInt() == 1;
        needsResolve = in.readInt() == 1;
        trending = in.readInt() == 1;
        trendingLabelEnabled = in.readInt() == 1;
        read = in.readInt() == 1;
        viewed = in.readInt() == 1;
        isClicked = in.readInt() == 1;
        share = in.readInt() == 1;
        comment = in.readInt() == 1;
        stored = in.readInt() == 1;
        offlineShow = in.readInt() == 1;
        offlineLabel = in.readString();
        categoryLabel = in.readString();
        newsGroup = in.readInt();
        position = in.readInt();
        receiveTime = in.readLong();
        from = in.readString();
        newsType = in.readString();
        trackingTag = in.readString();
        trackingInfo = in.readString();
        contentLoaded = in.readInt() == 1;
        titleFaded = in.readInt() == 1;
        useOriginal = in.readInt() == 1;
        isNullMessage = in.readInt() == 1;
    }

    public static NewsItem create() {
        return new NewsItem();
    }

    /**
     * Encodes the three-state subscribed as -1 for null, 1 for true and 0 for false; intToBoolean
     * reverses it.
     */
    private int getSubscribeState() {
        return subscribed == null ? -1 : (subscribed ? 1 : 0);
    }

    //是否是特殊类型
    private boolean isSpecialType() {
        // These types are kept unchanged by computeDefaultType once the tag check has passed.
        return type == 6 || type == 5 || type == 10
                || type == 8 || type == 11 || type == 4
                || type == 2 || type == 18;
    }

    /**
     * Needs a non-null itemType, because a switch on a null String throws NullPointerException.
     * Values not listed fall through to computeDefaultType, which starts from the current type.
     */
    private int computeType() {
        switch (itemType) {
            case "joke":
                return 6;
            case "horoscope":
                return 11;
            case "galary":
                return 2;
            case "youtube_video":
                // Needs videoSource set beforehand; without it resolveVideoType logs an error and
                // gives 15.
                return resolveVideoType();
            case "video":
            case "funny":
                return 9;
            case "image":
                return 38;
            default:
                return computeDefaultType();
        }
    }

    private boolean isInRecChannel() {
        return !TextUtils.isEmpty(channel) && "rec".equals(channel);
    }

    /**
     * The order of checks matters. A non-empty tag always gives 9, and any type other than 1 is
     * kept. Only type 1 is regraded by large images: 3 or more gives 3, 2 gives 21, and
     * mobile-image mode gives 1 in both cases. No images and no relatedImages gives 0. Example: two
     * 100x100 images and one 50x50 image give 21, or 1 in mobile mode.
     */
    private int computeDefaultType() {
        if (!TextUtils.isEmpty(tag)) {
            return 9;
        } else if (isSpecialType()) {
            return type;
        } else if (type != 1) {
            return type;
        } else if (hasLargeImages(3)) {
            return ImageCountConfig.getInstance().isMobileImage() ? 1 : 3;
        } else if (hasLargeImages(2)) {
            return ImageCountConfig.getInstance().isMobileImage() ? 1 : 21;
        }
        return images.size() == 0 && relatedImages.size() == 0 ? 0 : type;
    }

    /**
     * Because && binds tighter than ||, type 17 counts as an ad only when isCheckAdEmpty is false.
     * Every other listed type counts either way, including the placeholder type 23.
     */
    public static boolean isAdType(NewsItem item, boolean isCheckAdEmpty) {
        return (item.type == 7
                || item.type == 24
                || item.type == 26
                || item.type == 25
                || item.type == 27
                || item.type == 8
                || item.type == 4
                || item.type == 17 && !isCheckAdEmpty
                || item.type == 23);
    }

    /**
     * Maps -1 to null, 1 to true and any other value to false.
     */
    private Boolean intToBoolean(int value) {
        return value == -1 ? null : (value == 1);
    }

    private boolean isLargeImage(ImageItem img) {
        // A null image is not large; both width and height must reach 80.
        return img != null && img.width >= 80 && img.height >= 80;
    }

    /**
     * Counts only the images held by entries of images and stops as soon as cnt of them pass
     * isLargeImage. A list shorter than cnt is not scanned at all. Example: with cnt 2 and images
     * of 100x100, 50x50 and 90x120, the count reaches 2 at the third entry and the result is true.
     */
    private boolean hasLargeImages(int cnt) {
        int count = 0;
        if (images.size() >= cnt) {
            for (ImageItem img : images) {
                if (isLargeImage(img.image)) {
                    count++;
                    if (count >= cnt) {
                        return true;
                    }
                }
            }
        }
        return count >= cnt;
    }

    public static boolean isAd(NewsItem item) {
        return isAdType(item, false);
    }


    /**
     * Null gives false. Otherwise it is true for short video (9, 33), joke (6), live video (15,
     * 22), long video (39, 40) and image (38).
     */
    public static boolean isPlayable(NewsItem item) {
        if (item == null) {
            return false;
        }
        return item.isShortVideo() || item.type == 6 || item.isLiveVideo() || item.isLongVideo() || item.isImageType();
    }

    /**
     * The placeholder's type 23 is one that isAdType reports as an ad, and it carries no nativeAd.
     */
    public static NewsItem createPlaceholder() {
        NewsItem item = NewsItem.create();
        item.type = 23;
        item.nativeAd = null;
        return item;
    }

    public String getContentText() {
        // Gives "" when there is no extra, or when the extra has no "content" value.
        return extra != null ? extra.getContent() : "";
    }

    public boolean isExtraEmpty() {
        // An item without an extra counts as empty.
        return extra != null ? extra.isEmpty() : true;
    }

    /**
     * Reads from extra, not from the extraJson field. With no extra it returns a new empty object
     * on each call, so values put into it are not kept.
     */
    public JSONObject getExtraJson() {
        return extra != null ? extra.getJson() : new JSONObject();
    }

    public boolean isAdEmpty() {
        // True when there is no native ad, no placement, or a placement whose count is zero.
        return nativeAd == null || nativeAd.placement == null || nativeAd.placement.count == 0;
    }

    public boolean isLargeAd() {
        return type == 26 || type == 27;
    }

    /**
     * Gives 39 when videoSource has a usable "expiring_mp4" value (non-empty and not the text
     * "null"), or has an "mp4" or "gif" key; every other case gives 15. With an expiring_mp4
     * value, videoFlag is refined by whether "source" is "yt" or "fb". optString gives "" for a
     * missing key, so the equals calls never see null.
     */
    public int resolveVideoType() {
        if (videoSource == null) {
            Logger.error("VIDEO", "错误~!!视频类型需要先获取videoSource数据!!!");
            return 15;
        }
        String expiringMp4Url = videoSource.optString("expiring_mp4", "");
        if (!TextUtils.isEmpty(expiringMp4Url) && !"null".equalsIgnoreCase(expiringMp4Url)) {
            videoFlag = 140081;
            String source = videoSource.optString("source");
            if (source.equals("yt")) {
                videoFlag = 140082;
            } else if (source.equals("fb")) {
                videoFlag = 140083;
            }
            return 39;
        } else if (videoSource.has("mp4") || videoSource.has("gif")) {
            videoFlag = 140081;
            return 39;
        } else if (videoSource.has("youtube_id")) {

        }
        return 15;
    }

    /**
     * Takes over ordering and source data from another copy of the item; a null argument is
     * ignored. extras is merged key by key rather than replaced, and only when both bundles exist.
     * type is copied as it is, with no recomputation from images.
     */
    public void copyFrom(NewsItem newItem) {
        if (newItem != null) {
            priority = newItem.priority;
            timeStamp = newItem.timeStamp;
            channel = newItem.channel;
            sourceId = newItem.sourceId;
            tagline = newItem.tagline;
            language = newItem.language;
            pinned = newItem.pinned;
            local = newItem.local;
            localDeleted = newItem.localDeleted;
            special = newItem.special;
            if (extras != null && newItem.extras != null) {
                extras.putAll(newItem.extras);
            }
            publishTime = newItem.publishTime;
            this.type = newItem.type;
        }
    }

    /**
     * itemType is stored first because computeType reads it. computeDefaultType starts from the
     * current type, so the result can depend on what type held before this call.
     */
    public void setType(String itemType) {
        this.itemType = itemType;
        this.type = computeType();
    }

    public void putExtra(String key, Object value) {
        if (extra != null) {
            extra.putValue(key, value);
        }
    }

    public void putBundleString(String key, String value) {
        extras.putString(key, value);
    }

    public void putBundleBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
    }

    public void setAllowAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    //推荐频道中的条目换用对应的展示类型
    public void refineType() {
        // Applies only to items whose channel is "rec": live types become 22, long-video types
        // become 40, and type 9 becomes 33. Once one step has changed the type, the later checks
        // no longer match, so at most one change is made.
        if (isLiveVideo() && isInRecChannel()) {
            type = 22;
        }
        if (isLongVideo() && isInRecChannel()) {
            type = 40;
        }
        if (type == 9 && isInRecChannel()) {
            type = 33;
        }
    }

    /**
     * Copies the display flags plus userGroup and refType; a null argument is ignored.
     */
    public void copyStateFrom(NewsItem newItem) {
        if (newItem != null) {
            pinnedTop = newItem.pinnedTop;
            hiddenInFeed = newItem.hiddenInFeed;
            readOnly = newItem.readOnly;
            clickable = newItem.clickable;
            excludeUnread = newItem.excludeUnread;
            withAd = newItem.withAd;
            showSourceDirect = newItem.showSourceDirect;
            userGroup = newItem.userGroup;
            refType = newItem.refType;
        }
    }


    /**
     * Setting type to 1 first makes computeDefaultType regrade the item from its tag and images
     * instead of keeping an earlier type other than 1. Example: with an unlisted itemType, an item
     * of type 21 with one large image becomes 1 here, while setType alone would keep 21.
     */
    public void resetType(String itemType) {
        this.type = 1;
        setType(itemType);
    }

    /**
     * Writes the same key as setNewsSource; getNewsSource reads it back.
     */
    public void putNewsSource(String value) {
        extras.putString("news_source", value);
    }

    public boolean isSourceDirect() {
        return showSourceDirect && !excludeUnread;
    }

    //返回version是否有变化
    public boolean updateCountsFrom(NewsItem newItem) {
        // Needs a non-null newItem. It copies counters and flags, including a null subscribed.
        // Example: an item at version 3 updated from one at version 4 returns true and ends at
        // version 4; a second call with the same item returns false.
        topic = newItem.topic;
        viewCount = newItem.viewCount;
        likeCount = newItem.likeCount;
        shareCount = newItem.shareCount;
        commentCount = newItem.commentCount;
        sticky = newItem.sticky;
        hot = newItem.hot;
        rank = newItem.rank;
        top = newItem.top;
        subscribed = newItem.subscribed;
        showSourceDirect = newItem.showSourceDirect;
        boolean versionChanged = version != newItem.version;
        version = newItem.version;
        return versionChanged;
    }

    @Override
    public Object clone() {
        return cloneItem();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void removeExtra(String key) {
        if (extra != null) {
            extra.removeKey(key);
        }
    }

    public boolean isHoroscope() {
        return type == 11;
    }

    public boolean isVideoOrJoke() {
        return type == 6 || isShortVideo() || isLiveVideo() || isLongVideo();
    }

    /**
     * super.clone makes a shallow copy. The image lists, the extras Bundle, the JSON objects,
     * extra and nativeAd are shared with the original, so a change made through one copy shows in
     * both. The catch branch returns the original itself.
     */
    public NewsItem cloneItem() {
        try {
            return (NewsItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    public void setNewsSource(String source) {
        extras.putString("news_source", source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor field by field. Booleans go out as 1 or 0, and the
        // two nullable Booleans go out as -1, 0 or 1.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(channel);
        dest.writeString(url);
        dest.writeString(shareUrl);
        dest.writeInt(pinned ? 1 : 0);
        dest.writeInt(hot ? 1 : 0);
        dest.writeInt(sticky ? 1 : 0);
        dest.writeInt(showSourceDirect ? 1 : 0);
        dest.writeInt(rank);
        dest.writeInt(version);
        dest.writeInt(order);
        dest.writeString(author);
        dest.writeList(images);
        dest.writeList(relatedImages);
        dest.writeString(tag);
        dest.writeString(itemType);
        dest.writeInt(type);
        dest.writeInt(isHot ? 1 : 0);
        dest.writeInt(disliked ? 1 : 0);
        // Keeps a slot that the Parcel constructor reads and discards.
        dest.writeString("");
        dest.writeInt(priority);
        dest.writeLong(timeStamp);
        dest.writeInt(getSubscribeState());
        dest.writeString(region);
        dest.writeString(language);
        dest.writeString(userGroup);
        dest.writeInt(liked ? 1 : 0);
        dest.writeString(summary);
        dest.writeString(label);
        dest.writeInt(isTop ? 1 : 0);
        dest.writeString(timeText);
        dest.writeString(sourceId);
        dest.writeString(tagline);
        dest.writeString(refType);
        dest.writeString(extraText);
        dest.writeInt(top ? 1 : 0);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(checked ? 1 : 0);
        dest.writeString(topic);
        dest.writeInt(viewCount);
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeInt(shareCount);
        dest.writeString(category);
        dest.writeBundle(extras);
        dest.writeLong(publishTime);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeString(pageUrl);
        dest.writeString(publisher);
        dest.writeLong(updateTime);
        dest.writeInt(offline ? 1 : 0);
        dest.writeString(pushId);
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(autoplay ? 1 : 0);
        dest.writeInt(showTitle ? 1 : 0);
        dest.writeInt(showAvatar ? 1 : 0);
        dest.writeInt(needLogin ? 1 : 0);
        dest.writeInt(showTime ? 1 : 0);
        // Null is written as "{}" so that the reader's JSONObject constructor gets valid text.
        dest.writeString(videoSource != null ? videoSource.toString() : "{}");
        dest.writeInt(pinnedTop ? 1 : 0);
        dest.writeInt(hiddenInFeed ? 1 : 0);
        dest.writeInt(readOnly ? 1 : 0);
        dest.writeInt(clickable ? 1 : 0);
        dest.writeInt(excludeUnread ? 1 : 0);
        dest.writeInt(withAd ? 1 : 0);
        dest.writeString(extraJson != null ? extraJson.toString() : "{}");
        dest.writeString(source);
        dest.writeString(sourceUrl);
        dest.writeString(siteUrl);
        dest.writeString(videoUrl);
        dest.writeString(duration);
        dest.writeString(seqId);
        dest.writeString(favId);
        dest.writeString(feedId);
        dest.writeString(feedStyle);
        dest.writeString(recTime);
        dest.writeString(cgroup);
        dest.writeString(attitude);
        dest.writeInt(sadCount);
        dest.writeInt(happyCount);
        dest.writeInt(angryCount);
        dest.writeInt(shockedCount);
        dest.writeString(refreshId);
        dest.writeString(extParams);
        dest.writeInt(relatedAd ? 1 : 0);
        dest.writeString(refreshTime);
        dest.writeString(mediaId);
        dest.writeString(mediaName);
        dest.writeString(mediaAvatar);
        dest.writeString(mediaDescription);
        dest.writeInt(mediaFollowed == null ? -1 : (mediaFollowed ? 1 : 0));
        dest.writeInt(mediaDisabled ? 1 : 0);
        dest.writeString(adType);
        dest.writeString(adTypeOriginal);
        dest.writeString(adPlacementId);
        dest.writeInt(videoAd ? 1 : 0);
        dest.writeInt(nextAd ? 1 : 0);
        dest.writeInt(adInserted ? 1 : 0);
        dest.writeInt(loadAd ? 1 : 0);
        dest.writeInt(bAd ? 1 : 0);
        dest.writeInt(recommended ? 1 : 0);
        dest.writeInt(bubbleSwitchOn ? 1 : 0);
        dest.writeInt(hasCommented ? 1 : 0);
        dest.writeInt(showTrending ? 1 : 0);
        dest.writeInt(showQuickViewBtn ? 1 : 0);
        dest.writeInt(showSummary ? 1 : 0);
        dest.writeInt(isMp ? 1 : 0);
        dest.writeInt(hasVideoUrl ? 1 : 0);
        dest.writeInt(needsResolve ? 1 : 0);
        dest.writeInt(trending ? 1 : 0);
        dest.writeInt(trendingLabelEnabled ? 1 : 0);
        dest.writeInt(read ? 1 : 0);
        dest.writeInt(viewed ? 1 : 0);
        dest.writeInt(isClicked ? 1 : 0);
        dest.writeInt(share ? 1 : 0);
        dest.writeInt(comment ? 1 : 0);
        dest.writeInt(stored ? 1 : 0);
        dest.writeInt(offlineShow ? 1 : 0);
        dest.writeString(offlineLabel);
        dest.writeString(categoryLabel);
        dest.writeInt(newsGroup);
        dest.writeInt(position);
        dest.writeLong(receiveTime);
        dest.writeString(from);
        dest.writeString(newsType);
        dest.writeString(trackingTag);
        dest.writeString(trackingInfo);
        dest.writeInt(contentLoaded ? 1 : 0);
        dest.writeInt(titleFaded ? 1 : 0);
        dest.writeInt(useOriginal ? 1 : 0);
        dest.writeInt(isNullMessage ? 1 : 0);
    }

    public boolean isLiveVideo() {
        return type == 15 || type == 22;
    }

    public boolean isLongVideo() {
        return type == 39 || type == 40;
    }

    public boolean isArticle() {
        return "article".equals(itemType);
    }

    public boolean hasPublishTime() {
        return publishTime > 0;
    }

    public boolean isTopic() {
        return type == 30;
    }

    public boolean isType18() {
        return type == 18;
    }


    /**
     * Regrades types 1, 21 and 3 from scratch by counting large images, which gives 3, 21, 1 or 0;
     * other types pass through unchanged. When the big-image test is on, 1 then becomes 42, and 21
     * or 3 become 41. Example: type 21 with two large images stays 21, or becomes 41 with the test
     * on. Type 1 with no large image becomes 0 and stays 0 in both cases. The result is also
     * stored in type.
     */
    public int resolveFinalType() {
        if (type == 1 || type == 21 || type == 3) {
            type = 0;
            if (hasLargeImages(3)) {
                type = 3;
            } else if (hasLargeImages(2)) {
                type = 21;
            } else if (hasLargeImages(1)) {
                type = 1;
            }
        }
        if (!AbTestManager.getInstance().isBigImageEnabled()) {
            return type;
        }
        //AB实验下统一为图片或仅文字类型

        if (type == 1) {
            type = 42;
        }
        if (type == 21 || type == 3) {
            type = 41;
        }
        return type;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NewsItem other = (NewsItem) o;
        return !other.isTopic() && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Calls refineType first, so reading the type this way also changes it.
     */
    public int getTypeAfterRefine() {
        refineType();
        return type;
    }

    public boolean isFromMiniVideo() {
        // A missing key gives false.
        return extras.getBoolean("from_mini_video", false);
    }

    public boolean isAllowAutoplay() {
        return autoplay;
    }

    public boolean isFromTabVideo() {
        return extras.getBoolean("from_tab_video");
    }

    public boolean hasUserGroup() {
        // Checks the "user_group" key in extras, not the userGroup field.
        return !TextUtils.isEmpty(getUserGroup());
    }

    public String getUserGroup() {
        return extras.getString("user_group");
    }

    public String getNewsSource() {
        // Gives "video_main" for items from the video tab; otherwise it gives the "news_source"
        // value, or "main" when that key is missing.
        return isFromTabVideo() ? "video_main" : extras.getString("news_source", "main");
    }

    public boolean isSelected() {
        return selected;
    }

    public void markSelected() {
        selected = true;
    }

    public boolean isLocalOnly() {
        return local && !localDeleted;
    }

    public boolean isShortVideo() {
        return type == 9 || type == 33;
    }

    public boolean isImageType() {
        return type == 38;
    }

    /**
     * A gallery (组图), shown in the image detail screen.
     */
    public boolean isImageAlbum() {
        return type == 2;
    }

    /**
     * Jokes and horoscopes carry their whole text in the feed, so their page has data without a
     * fetched content.
     */
    public boolean isFeedType() {
        return type == 6 || type == 11;
    }

    /**
     * An item the feed marked to have an ad after it, while no ad was put there yet.
     */
    public boolean isAdSlot() {
        return nextAd && !adInserted;
    }

    /**
     * True when the item's detail is stored on the device.
     */
    public static boolean hasLocalContent(NewsItem item) {
        // Same test as isExtraEmpty but negated, and it needs a non-null item.
        return item.extra != null && !item.extra.isEmpty();
    }

    @Override
    public int compareTo(Object another) {
        // Casts without a check, so comparing with anything other than a NewsItem throws
        // ClassCastException.
        NewsItem newsItem = (NewsItem) another;
        return compareByPriority(newsItem);
    }

    /**
     * Higher priority sorts first; equal priorities sort by timeStamp, earlier first. Example:
     * priorities 5 and 2 give 2 - 5 = -3, so the priority-5 item comes first. Two priority-0 items
     * with timeStamps 100 and 200 give -1, so the one at 100 comes first.
     */
    public int compareByPriority(NewsItem newsItem) {
        if (priority == newsItem.priority) {
            return Long.compare(timeStamp, newsItem.timeStamp);
        }

        return newsItem.priority - priority;
    }
}
