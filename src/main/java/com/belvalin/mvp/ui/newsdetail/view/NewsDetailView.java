/*
 * Contract for the article detail screen: an MVP view combined with comment listing, comment
 * posting and news actions, plus callbacks for loaded article content and related news.
 */
package com.belvalin.mvp.ui.newsdetail.view;

import com.belvalin.beans.NewsItem;
import com.simple.mvp.MvpView;
import com.belvalin.mvp.ui.comments.view.CommentListView;
import com.belvalin.mvp.ui.comments.view.CommentPostView;

import java.util.List;

public interface NewsDetailView extends MvpView, CommentListView, CommentPostView, NewsActionCallback {

    void onFetchedNewsContent(NewsItem news);

    void showRelatedNews(List<NewsItem> list);
}
