/*
 * Picks a sports item that is not yet a favourite and waits for the app's connectivity receiver.
 * It then favourites the item with no active network, restores the network and broadcasts the
 * change. Finally it polls the server's detail until the item comes back as a favourite. The order
 * matters: the receiver must be registered before the broadcast, and the screen is destroyed
 * before the network returns, so only code that outlives the screen can send the favourite.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ResultCallback;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A favourite made without network, from the app's start, against the news server of stubs/. */
public class OfflineFavoriteTest extends AppTestBase {

    @Before
    public void startApp() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aFavouriteMadeWithoutNetworkIsSentWhenItIsBack() throws Exception {
        final NewsItem[] article = new NewsItem[1];
        ApiProvider.getNewsRepository().fetchNewsList("sports", new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> items) {
                for (NewsItem item : items) {
                    // Keeps the first eligible item in feed order; the null check skips all later
                    // ones.
                    if (article[0] == null && !item.favorite) article[0] = item;
                }
            }
        });
        runUntil(() -> article[0] != null);
        // The app follows the network from its start on.
        runUntil(() -> !shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so exactly that one can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the favourite below cannot be sent at once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<NewsDetailActivity> detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("news", article[0]).putExtra("ignore_status", true)).setup();
        detail.get().findViewById(R.id.detail_favorite_btn).performClick();
        // The toast is checked without any wait, so it must appear immediately even with no
        // network.
        assertEquals(app.getString(R.string.bookmark_tips), ShadowToast.getTextOfLatestToast());
        detail.pause().stop().destroy();

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Broadcasts the change directly; the receiver found above is what hears it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The server lists it as a favourite of this user once the draft has been sent.
        final Boolean[] favored = new Boolean[1];
        // Runs up to 20 rounds 300 ms apart, about 6 seconds plus request time. Each round resets
        // favored to null, so the wait reads that round's own answer, and the loop stops early on
        // true.
        for (int i = 0; i < 20 && !Boolean.TRUE.equals(favored[0]); i++) {
            Thread.sleep(300);
            favored[0] = null;
            ApiProvider.getNewsRepository().fetchNewsDetail(article[0], new ResultCallback<NewsItem>() {
                @Override
                public void onComplete(RequestContext context, NewsItem item) {
                    // A null item counts as not a favourite rather than leaving the wait
                    // unsatisfied.
                    favored[0] = item != null && item.favorite;
                }
            });
            runUntil(() -> favored[0] != null);
        }
        // favored is non-null here, because every round waits for an answer, so assertTrue's
        // unboxing cannot fail on null.
        assertTrue(favored[0]);
    }
}
