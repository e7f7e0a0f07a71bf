/*
 * Keeps favorite and unfavorite requests as JSON drafts in a local table and replays them against
 * the server. saveDraft records a request along with its action. reSendFavoriteDraft reads every
 * draft, and sendDrafts routes each one by its "action" value. A draft is removed only once its
 * request succeeds, and drafts with any other action are deleted without a request. The API and
 * the draft table are static, so every instance works on the same drafts.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.cache.db.FavoriteDraftDao;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.mvp.db.NewsItemDao;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.FavoriteApi;
import com.simple.database.callback.DataCallback;
import com.simple.database.dao.factory.DaoFactory;
import com.simple.mvp.MvpView;

import java.util.List;

import org.json.JSONObject;

public class OfflineFavoritePresenter extends BasePresenter<MvpView> {

    protected static FavoriteApi favoriteManager = ApiProvider.getFavoriteApi();
    protected static DaoFactory<JSONObject> draftCache = DaoFactory.create(FavoriteDraftDao.class);

    private void sendDrafts(List<JSONObject> list) {
        for (final JSONObject object : list) {
            // optString gives an empty string for a missing action, which falls through to
            // removal.
            if (object.optString("action").equals("fav")) {
                sendFavorite(object);
            } else if (object.optString("action").equals("unfav")) {
                sendUnfavorite(object);
            } else {
                removeDraft(object);
            }
        }
    }

    private void sendFavorite(final JSONObject object) {
        String newsId = object.optString("fresh_id");
        String channelId = object.optString("ext_params");
        // The draft is removed once the server has taken it; a failed one stays for the next replay.
        favoriteManager.addFavorite(newsId, channelId, object, new BooleanCallback() {
            @Override
            public void onResult(RequestContext requestContext, Boolean success) {
                if (isSuccess(success)) {
                    removeDraft(object);
                }
            }
        });
    }

    private void sendUnfavorite(final JSONObject object) {
        String articleId = object.optString("article_id");
        String articleType = object.optString("article_type");
        String freshId = object.optString("fresh_id");
        String extParams = object.optString("ext_params");
        favoriteManager.removeFavorite(articleId, freshId, extParams, articleType, new BooleanCallback() {
            @Override
            public void onResult(RequestContext requestContext, Boolean success) {
                if (!isSuccess(success)) {
                    return;
                }
                removeDraft(object);
                // After an accepted unfavorite, the locally cached news item with the same
                // article_id is deleted too.
                NewsItemDao.getInstance().deleteById(object.optString("article_id"));
            }
        });
    }

    private void removeDraft(JSONObject object) {
        // Drafts are matched on article_id against the news_id column, so every draft with that id
        // goes, whatever its action.
        String newsId = object.optString("article_id");
        draftCache.delete("news_id=?", new String[]{newsId});
    }

    protected void saveDraft(NewsReadRecord record, String action) {
        JSONObject draft = FavoriteApi.toJson(record);
        // A failed put is only printed; the draft is inserted either way.
        try {
            draft.put("action", action);
            draft.put("fresh_id", record.freshId);
            draft.put("ext_params", record.extParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        draftCache.insert(draft);
    }

    public void reSendFavoriteDraft() {
        // Requests are started in list order, but their replies, and so the removals, can come
        // back in any order.
        draftCache.queryAll(new DataCallback<List<JSONObject>>() {
            @Override
            public void onResult(List<JSONObject> drafts) {
                sendDrafts(drafts);
            }
        });
    }

}
