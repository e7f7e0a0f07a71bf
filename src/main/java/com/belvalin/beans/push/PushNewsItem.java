/*
 * Holder for one push message and the news it carries. It is built only through create(), and
 * every flag starts false and every string "".
 */
package com.belvalin.beans.push;

import com.belvalin.beans.NewsItem;

import java.util.List;

/**
 * A push message with the news it carries. newsItem is the first of newsList. newsId, type and
 * pushAction are what is reported back when a pushed news item is read.
 */
public class PushNewsItem {
    public String pushId = "";
    public String title = "";
    public String imageUrl = "";
    public String type = "";
    public boolean preview;
    public boolean bigger;
    public boolean popUp;
    public boolean needFetchNews;
    public boolean cachedMessage;
    public String source = "";
    /**
     * newsItem and newsList both start null, and nothing here keeps newsItem the same as the
     * list's first element. Whoever fills them sets both.
     */
    public NewsItem newsItem;
    public List<NewsItem> newsList;
    public String newsId = "";
    public String pushAction = "";

    /**
     * Instances come only from create().
     */
    private PushNewsItem() {
    }

    /**
     * Static factory over the private constructor. Each call returns a new instance with all
     * defaults.
     */
    public static PushNewsItem create() {
        return new PushNewsItem();
    }
}
