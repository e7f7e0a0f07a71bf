/*
 * Toggles the like state of a news item on the server and mirrors the confirmed state into two
 * local stores and the view's like icon. doLike flips item.liked first and shows the icon as not
 * clickable. It then sends a like or unlike request, and LikeCallback handles the reply. An "OK"
 * reply or code 20003 saves the state and re-enables the icon. Any other reply flips the flag back
 * locally. The API, the user-news store and the news table are static, so every instance shares
 * them.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.ResultCallback;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.mvp.db.NewsItemDao;
import com.belvalin.mvp.db.UserNewsDao;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.newslist.view.LikeView;
import com.belvalin.mvp.ui.promotion.toast.CoinToast;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.LikeApi;
import com.belvalin.res.R;
import com.belvalin.session.SessionManager;
import com.belvalin.model.NewsItemRequest;
import com.simple.database.callback.DataCallback;

import de.greenrobot.event.EventBus;

import java.sql.Timestamp;

import org.json.JSONObject;

public class LikePresenter extends BasePresenter<LikeView> {

    /**
     * Static, so a constructor that receives stores replaces them for every LikePresenter,
     * including instances already created.
     */
    protected static LikeApi likeRepository = ApiProvider.getLikeApi();
    protected static UserNewsDao likeStorage = null;
    protected static NewsDao likeDatabase = null;

    /**
     * Handles the server response of a like or unlike request.
     */
    private class LikeCallback implements ResultCallback<JSONObject> {
        NewsItem item;
        boolean silent = false;

        public LikeCallback(NewsItem item, boolean silent) {
            this.item = item;
            this.silent = silent;
        }

        @Override
        public void onComplete(RequestContext context, JSONObject value) {
            // If the view or context is gone, the reply is ignored entirely, so nothing is saved
            // and item.liked stays at the value doLike set.
            if (getView() == null || getContext() == null) return;

            String status = null;
            int coins = 0;

            if (value != null) {
                status = value.optString("status");
                coins = value.optInt("gain_coins"); // get gained coins
            }

            // A null reply leaves status null, and the reply then falls through to the 20003 check
            // or the revert.
            if ("OK".equalsIgnoreCase(status)) {
                if (item.liked) { // if liked this item
                    if (coins > 0)
                        CoinToast.showCoinToast(getContext(), coins); // show gained coins
                }
                onLikeSuccess(item, silent);
            } else if (context != null && context.code == 20003) {
                onUnlikeSuccess(item, silent);
            } else {
                // Undoes the flip made in doLike, because the server did not confirm it.
                toggleLikeLocally(item, silent);
            }

            // Runs after every branch, including success.
            handleError(context);
        }
    }

    public LikePresenter(UserNewsDao storage, NewsDao database) {
        likeStorage = storage;
        likeDatabase = database;

        // Fills in the default stores only when none are set, so non-null stores passed here are
        // kept.
        ensureInitialized();
    }

    public LikePresenter() {
        ensureInitialized();
    }

    private NewsReadRecord buildReadRecord(NewsItem item) {
        NewsReadRecord readRecord = new NewsReadRecord();
        readRecord.newsId = item.id;
        readRecord.itemType = item.itemType;
        readRecord.trackingTag = item.trackingTag;
        readRecord.trackingInfo = item.trackingInfo;

        // add timestamp if typeAfterRefine == 6
        if (item.getTypeAfterRefine() == 6) {
            // Timestamp(millis).getTime() gives back the same value as System.currentTimeMillis().
            readRecord.timestamp = new Timestamp(System.currentTimeMillis()).getTime();
        }
        return readRecord;
    }

    private static void ensureInitialized() {
        if (likeStorage == null) {
            likeStorage = new UserNewsDao();
            likeDatabase = NewsDao.getInstance();
        }
    }

    protected void onLikeSuccess(NewsItem item, boolean silent) {
        saveLikeState(item, silent);
        getView().onChangeLikeIcon(item, item.liked, true);
        showToast(
                item.liked ? R.string.like_tips : R.string.unlike_tips);
    }

    protected void onUnlikeSuccess(NewsItem item, boolean silent) {
        saveLikeState(item, silent);
        getView().onChangeLikeIcon(item, item.liked, true);
    }

    /**
     * Saves the like state to the local databases.
     *
     * @param item
     * @param silent
     */
    protected void saveLikeState(NewsItem item, boolean silent) {
        NewsItemRequest itemRequest = new NewsItemRequest(item);
        // Action 2 marks a like. Action 3 marks an unlike, and is set only when likeCount is above
        // zero. Otherwise the action keeps NewsItemRequest's default.
        if (item.liked) {
            likeStorage.save(item);
            itemRequest.action = 2;
        } else if (item.likeCount > 0) {
            likeStorage.deleteByNewsId(item.id);
            itemRequest.action = 3;
        }

        // Non-silent calls adjust the count here. For example, liked with likeCount 4 becomes 5.
        // Unliked with 0 stays 0, because the count never goes negative.
        if (!silent) {
            if (item.liked) {
                item.likeCount++;
            } else {
                if (item.likeCount > 0) item.likeCount--;
            }
        }

        likeDatabase.update(item, "id=?", new String[]{item.id});
        // Both the news table and NewsItemDao receive the adjusted count, so they stay in step.
        NewsItemDao.getInstance().updateIntField(item, "like_count", item.likeCount); // reset like count

        // The NewsItemRequest event is posted only for silent calls.
        if (silent) EventBus.getDefault().post(itemRequest);
    }

    /**
     * if its liked, unlike it; if its unliked, like it.
     *
     * @param item
     * @param silent
     */
    protected void toggleLikeLocally(NewsItem item, boolean silent) {
        item.liked = !item.liked;

        // The count changes here only for silent calls, which is the opposite of saveLikeState.
        if (silent) {
            if (item.liked) {
                item.likeCount += 1;
            } else {
                if (item.likeCount > 0) item.likeCount--;
            }
        }

        getView().onChangeLikeIcon(item, item.liked, true);
    }

    /**
     * Toggles the like state and sends it to the server.
     *
     * @param item
     * @param silent
     * @param from // CardType name
     */
    public void doLike(NewsItem item, boolean silent, String from) {
        // Without network, nothing is toggled or sent. Only a toast is shown.
        if (!hasNetwork()) {
            showToast(R.string.no_network);
        } else {
            item.liked = !item.liked;
            NewsReadRecord readRecord = buildReadRecord(item);

            if (!TextUtils.isEmpty(from))
                readRecord.extras.putString("source", from);

            // The icon is not clickable until LikeCallback re-enables it, so a second tap cannot
            // send a request while one is pending.
            getView().onChangeLikeIcon(item, item.liked, false);// changing bottom like icon
            if (item.liked)
                likeRepository.like(readRecord, new LikeCallback(item, silent));
            else
                likeRepository.unlike(readRecord, new LikeCallback(item, silent));
        }
    }

    /**
     * Checks whether the current user liked the news.
     *
     * @param newsId
     */
    public void isLikeNews(final String newsId) {
        String userId = SessionManager.getInstance().getCurrentUser().id;
        // db query liked news
        likeStorage.checkExists(userId, newsId, new DataCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (getView() != null) {
                    // No item is passed, because only the liked flag from the database is known
                    // here.
                    getView().onChangeLikeIcon(null, result, true);
                }
            }
        });
    }
}
