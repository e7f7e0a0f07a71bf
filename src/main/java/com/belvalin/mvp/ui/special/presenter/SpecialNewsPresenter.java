/*
 * Loads a topic's news in two steps and hands it to the attached view. loadSpecialNews first reads
 * news through NewsDao.loadNews, and fetchTopicNews then requests the topic's list with those
 * items kept for merging. mergeNews marks each result as "special", fills it from any earlier item
 * with the same id, passes the list to the view and saves it. showShareDialog keeps at most one
 * share dialog showing.
 */
package com.belvalin.mvp.ui.special.presenter;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.dialog.share.ShareDialog;
import com.belvalin.feed.loader.NewsLoadCallback;
import com.belvalin.net.RequestContext;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.special.view.SpecialNewsView;
import com.belvalin.utils.ListUtils;

import java.util.List;

public class SpecialNewsPresenter extends BasePresenter<SpecialNewsView> {
    private ShareDialog shareDialog;

    private void showNews(List<NewsItem> newsItems) {
        // By the time the callbacks run, the view may be gone; then nothing is shown, but the list
        // is still saved.
        if (getView() != null) {
            getView().onNewsLoaded(newsItems);
        }
    }

    /**
     * 按专题id读取新闻，再与已加载的新闻合并
     *
     * @param newsItems 已加载的新闻
     * @param topicId   专题id
     */
    private void fetchTopicNews(final List<NewsItem> cachedItems, final String topicId) {
        NewsDao.getInstance().loadNewsByTopic(topicId, new NewsListCallback() {
            @Override
            public void onResult(RequestContext requestContext, List<NewsItem> list) {
                // A null or empty topic list stops here, so nothing is shown or saved.
                if (ListUtils.isNotEmpty(list)) {
                    mergeNews(list, cachedItems);
                }
            }
        });
    }

    private void mergeNews(List<NewsItem> newsItems, List<NewsItem> cachedItems) {
        // hasCached guards against a null or empty cached list before it is indexed.
        boolean hasCached = ListUtils.isNotEmpty(cachedItems);
        for (NewsItem newsItem : newsItems) {
            newsItem.newsType = "special";
            // 用相同id的新闻补全数据
            if (hasCached) {
                // Every cached match is copied in order, so with duplicate ids the last match is
                // applied last.
                for (int i = 0; i < cachedItems.size(); i++) {
                    NewsItem cachedNews = cachedItems.get(i);
                    if (newsItem.id.equals(cachedNews.id)) {
                        newsItem.copyFrom(cachedNews);
                    }
                }
            }
        }

        // Shown before saving, so the view gets the items with their type and copied data already
        // set.
        showNews(newsItems);
        saveNews(newsItems);
    }

    private void saveNews(List<NewsItem> newsItems) {
        // settings comes from BasePresenter; one-by-one mode calls save for each item, otherwise
        // the whole list goes to putItems.
        if (settings.isSaveOneByOne()) {
            for (NewsItem item : newsItems) {
                NewsDao.getInstance().save(item);
            }
        } else {
            NewsDao.getInstance().putItems(newsItems);
        }
    }

    public void loadSpecialNews(final String topicId) {
        NewsDao.getInstance().loadNews(new NewsLoadCallback() {
            @Override
            public void onLoaded(List<NewsItem> newsItems) {
                fetchTopicNews(newsItems, topicId);
            }
        });
    }

    public void showShareDialog(NewsItem newsItem) {
        // A new dialog is made only when none exists or the last one is no longer showing, so
        // repeated taps while it is open do nothing; a null item is ignored.
        if (newsItem != null && (shareDialog == null || !shareDialog.isShowing())) {
            shareDialog = new ShareDialog(getContext(), newsItem);
            shareDialog.show();
        }
    }
}
