package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.mvp.db.NewsItemDao;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.newslist.utils.NewsEntry;
import com.belvalin.mvp.ui.main.newslist.view.FavoriteView;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.FavoriteApi;
import com.belvalin.res.R;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.model.NewsItemRequest;
import com.belvalin.utils.ListUtils;
import com.simple.database.callback.DataCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenter extends BasePresenter<FavoriteView> {

    /**
     * These three are static, so every FavoritePresenter shares them. setFavModel replaces
     * favModel for all of them.
     */
    protected static NewsItemDao favModel = new NewsItemDao();
    protected static FavoriteApi favRepository = ApiProvider.getFavoriteApi();
    protected static OfflineFavoritePresenter offlineFavorite = new OfflineFavoritePresenter();
    /**
     * Offline toggles waiting to be written. They are flushed only by detach.
     */
    private List<NewsEntry> pendingFavorites = new ArrayList<NewsEntry>();

    /**
     * Saves the favorite changes made without network.
     */
    private void syncPendingFavorites(){
        // Skips entries with an empty label or no item. Each kept entry is drafted and written
        // locally with detailPage=true, so the status event is always posted.
        if(ListUtils.isEmpty(pendingFavorites)) return;
        for(NewsEntry p:pendingFavorites){
            if(!TextUtils.isEmpty(p.getLabel()) &&  p.getNewsItem() != null){
                offlineFavorite.saveDraft(p.getReadRecord(), p.getLabel());
                updateFavoriteState(p.getNewsItem(), true);
            }
        }
    }

    /**
     * Post the request to server.
     *
     * @param item
     * @param record
     * @param detailPage
     */
    private void sendFavorite(final NewsItem item, final NewsReadRecord record, final boolean detailPage) {
        favRepository.addFavorite(item.id, record,
                new BooleanCallback() {
                    @Override
                    public void onResult(RequestContext result, Boolean value) {
                        // check response code
                        if (result != null) {
                            switch (result.code) {
                                // 10020 is treated as success, which leaves the item favorited.
                                case 10020:
                                    // if favorited this item before, just set to favorited
                                    onFavoriteResult(item, detailPage, true);
                                    break;
                                default:
                                    // Any other non-null result is an error. The item and the icon
                                    // revert to not favorited.
                                    handleError(result);
                                    onFavoriteResult(item, detailPage, false);
                                    break;
                            }
                        } else {
                            // handle value
                            onFavoriteResult(item, detailPage, value);
                        }
                    }
                });
    }

    /**
     * Update the favorite state in the local database.
     *
     * @param item
     * @param detailPage
     */
    private void updateFavoriteState(NewsItem item, boolean detailPage) {
        // The clone is stored with position 1 in place of 0. The caller's item keeps position 0.
        if (item.position == 0) {
            NewsItem copy = item.cloneItem();
            copy.position = 1;
            updateFavoriteState(copy, detailPage);
        } else {
            if (item.favorite) {
                // updated fav status
                favModel.save(item);
            } else {
                favModel.deleteById(item.id);
            }
            // send status changed event
            if (detailPage || canBeFavorited(item)) {
                // 4 means added and 5 means removed, matching postStatusEvent's index.
                postStatusEvent(item, item.favorite ? 4 : 5);
            }
        }
    }

    /**
     * @param item
     * @param detailPage
     * @param added true if the item was added, false if removed
     */
    private void applyFavoriteChange(NewsItem item, boolean detailPage, boolean added) {
        // The local database is not touched here (confirmed is false). Offline changes reach it
        // only through syncPendingFavorites.
        if (added) {
            onBookmarked(item, detailPage, false);
        } else {
            onUnbookmarked(item, detailPage, false);
        }
    }

    /**
     * @param status
     * @param detailPage if it is from NewsDetail Page
     */
    private void changeFavIcon(boolean status, boolean detailPage, boolean clickable) {
        // Every caller passes its own detailPage flag on here, so that flag also picks the
        // detail-page icon set.
        if (getView() != null) {
            if (detailPage) {
                getView().onChangeFavIcon(status,
                        status ? R.drawable.detail_favorite_select_icon :
                                R.drawable.detail_favorite_normal_icon, clickable);
            } else {
                getView().onChangeFavIcon(status,
                        status ? R.drawable.favorite_day : R.drawable.favorite_def_day_night, clickable);
            }
        }
    }

    private static boolean canBeFavorited(NewsItem item) {
        return item.isLiveVideo() || item.isLongVideo() || item.type == 6 || item.isShortVideo();
    }

    private void logMarkFavorite(){
        FlurryAgent.logEvent("mark");
        AnalyticsEvents.logMark();
    }

    private void sendUnfavorite(final NewsItem item, final NewsReadRecord record, final boolean detailPage) {
        favRepository.removeFavorite(item.id, record,
                new BooleanCallback() {
                    @Override
                    public void onResult(RequestContext result, Boolean value) {
                        // handleError always runs after the result handling, whether or not it
                        // succeeded.
                        onUnfavoriteResult(item, detailPage, value);
                        handleError(result);
                    }
                });
    }

    /**
     * On add favorite successful
     *
     * @param item
     * @param detailPage
     * @param confirmed
     */
    private void onBookmarked(NewsItem item, boolean detailPage, boolean confirmed) {
        if (getContext() != null) showToast(R.string.bookmark_tips);
        changeFavIcon(item.favorite, detailPage, true);
        // Only server-confirmed changes (confirmed true) write to the local database.
        if (confirmed)
            updateFavoriteState(item, detailPage);
    }

    /**
     * On favorite deletion
     *
     * @param item
     * @param detailPage
     * @param confirmed
     */
    private void onUnbookmarked(NewsItem item, boolean detailPage, boolean confirmed) {
        if (getContext() != null) showToast(R.string.unbookmark_tips);
        changeFavIcon(item.favorite, detailPage, true);
        if (confirmed) updateFavoriteState(item, detailPage);
    }

    /**
     * Action name of a favorite change.
     *
     * @param favorited
     * @return
     */
    protected String getActionName(boolean favorited) {
        return favorited ? "fav" : "unfav";
    }

    /**
     * @param item
     * @param action : 4 when added to favorite, 5 when removed
     */
    protected void postStatusEvent(NewsItem item, int action) {
        NewsItemRequest itemRequest = new NewsItemRequest(item);
        itemRequest.action = action;

        EventBus.getDefault().post(itemRequest);
    }

    /**
     * @param item
     * @param detailPage
     * @param success
     */
    protected void onFavoriteResult(NewsItem item, boolean detailPage, Boolean success) {
        if (isSuccess(success)) {
            onBookmarked(item, detailPage, true);
        } else {
            // On failure the item and the icon go back to the state before the toggle: false here,
            // true for unfavorite.
            item.favorite = false;
            changeFavIcon(false, detailPage, true);
        }
    }

    protected void onUnfavoriteResult(NewsItem item, boolean detailPage, Boolean success) {
        if (isSuccess(success)) {
            onUnbookmarked(item, detailPage, true);
        } else {
            item.favorite = true;
            changeFavIcon(true, detailPage, true);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Runs after super.detach(), so the flush happens with the view already released.
        syncPendingFavorites();
        offlineFavorite.detach();
    }

    /**
     * toggle status of a favorite item
     *
     * @param item
     * @param readRecord
     * @param detailPage true if it is from NewsDetail Page
     */
    public void doFavorite(final NewsItem item, NewsReadRecord readRecord, boolean detailPage) {
        // Flipped first. Every branch below reads the new value.
        item.favorite = !item.favorite;

        if (!hasNetwork()) {
            String action = getActionName(item.favorite);

            applyFavoriteChange(item, detailPage, item.favorite);

            NewsEntry p = new NewsEntry(item,readRecord, action);
            // An entry equal to one already pending cancels it rather than being queued twice.
            // This relies on NewsEntry equality.
            if(pendingFavorites.contains(p))
                pendingFavorites.remove(p);
            else
                pendingFavorites.add(p);
        } else {
            // The icon changes at once without animation. The server callback later confirms it or
            // reverts it.
            changeFavIcon(item.favorite, detailPage, false);
            //post!
            if (item.favorite) {
                sendFavorite(item, readRecord, detailPage);
                logMarkFavorite();
            } else {
                sendUnfavorite(item, readRecord, detailPage);
            }
        }
    }

    /**
     * Create a new read record and post it.
     *
     * @param item
     * @param detailPage
     */
    public void doFavorite(NewsItem item, boolean detailPage) {
        NewsReadRecord readRecord = new NewsReadRecord();
        readRecord.newsId = item.id;
        // A favorite made this way is recorded as fully read.
        readRecord.readProgress = 1.0F;
        readRecord.itemType = item.itemType;
        
        doFavorite(item, readRecord, detailPage);
    }

    /**
     * check if an item is in favorite list
     *
     * @param userId
     * @param newsId
     * @param detailPage if it is from NewsDetail Page
     */
    public void isNewsFavorited(final String userId, final String newsId, final boolean detailPage) {
        favModel.exists(userId, newsId, new DataCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                changeFavIcon(result.booleanValue(), detailPage, true);
            }
        });
    }

    /**
     * Replaces the shared favorite model.
     *
     * @param dao
     */
    public void setFavModel(NewsItemDao dao) {
        FavoritePresenter.favModel = dao;
    }
}
