/*
 * Delivers a list of NewsItem objects together with the RequestContext of the request or query
 * that produced it.
 */
package com.belvalin.callback;

import com.belvalin.beans.NewsItem;
import com.belvalin.net.RequestContext;

import java.util.List;

/**
 * Result of a request or a query that returns a list of news.
 */
public interface NewsListCallback {
    void onResult(RequestContext context, List<NewsItem> list);
}
