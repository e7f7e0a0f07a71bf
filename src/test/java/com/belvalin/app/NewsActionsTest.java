/*
 * Opens a news article's detail screen from a real feed fetch and exercises what can be done from
 * it. The tests cover a search started by the page's bridge, like and favourite, a favourite whose
 * screen is torn down mid-request, a report, posting a comment, and a comment like that fails.
 * Every test starts from openArticle, which NewsDetailTest also reuses. Each follow-on activity is
 * built from the started intent with ignore_status added. Answers arrive asynchronously, so
 * results are awaited by polling for toasts, adapter contents or EventBus events.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.host.config.HostConfig;
import com.belvalin.model.NewsItemRequest;
import com.belvalin.mvp.ui.comments.CommentsActivity;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;
import com.belvalin.mvp.ui.report.NewsReportActivity;
import com.belvalin.mvp.ui.search.NewsSearchActivity;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** Actions on a news item and its comments, from the detail screen, against the news server of stubs/. */
public class NewsActionsTest extends AppTestBase {
    /**
     * The detail screen built in openDetail; each test gets a fresh one.
     */
    private NewsDetailActivity detail;

    /** The app starts against the server, and a business article from its feed is opened. */
    @Before
    public void openDetail() throws Exception {
        // app is taken from the activity after openArticle, so it is the same Application the
        // screen runs in.
        detail = openArticle("business");
        app = detail.getApplication();
    }

    /** Opens the newest article of the channel's feed that this user has not liked or saved. */
    static NewsDetailActivity openArticle(String channel) throws Exception {
        pointAtServer();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback hand its pick back to this method.
        final NewsItem[] article = new NewsItem[1];
        ApiProvider.getNewsRepository().fetchNewsList(channel, new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> items) {
                // One this user has not liked or saved yet (the server keeps both per user).
                for (NewsItem item : items) {
                    // Keeps the eligible item with the largest timeStamp. If no item is eligible,
                    // article stays null and the wait below is never satisfied.
                    if (!item.liked && !item.favorite && (article[0] == null || item.timeStamp > article[0].timeStamp)) article[0] = item;
                }
            }
        });
        runUntil(() -> article[0] != null);
        // Opened as a notification opens it: on its own, with "ignore_status".
        Intent intent = new Intent(app, NewsDetailActivity.class).putExtra("news", article[0])
                .putExtra("ignore_status", true);
        // setup() runs create, start and resume, so the returned screen is already live.
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    /** The page that the detail loads, and the script's call of a bridge method on it (as main.js makes it). */
    private WebView page() {
        return ((QuickView) detail.findViewById(R.id.detail_quick_view)).getWebView();
    }

    /**
     * Hands the chrome client a prompt message shaped as the JSON call {method, params}. params is
     * spliced in raw, so it must already be valid JSON. The JsPromptResult's listener ignores the
     * outcome.
     */
    private void pageCalls(String method, String params) {
        shadowOf(page()).getWebChromeClient().onJsPrompt(page(), "", "{\"method\":\"" + method + "\",\"params\":" + params + "}", "",
                new JsPromptResult(result -> { }));
    }

    @Test
    public void aKeywordOfThePageSearchesTheNews() throws Exception {
        pageCalls("searchKeyword", "{\"keyword\":\"phone\"}");
        // The bridge call starts the search screen, which is then built here with ignore_status
        // added.
        Intent next = shadowOf(app).getNextStartedActivity();
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, next.putExtra("ignore_status", true)).setup().get();
        ListView results = (ListView) search.findViewById(R.id.search_list);
        // This first wait confirms that the keyword from the page produced results. The second
        // search uses a term expected to match nothing, and passes only when the list is empty and
        // the empty view shows the no-result string.
        runUntil(() -> results.getAdapter().getCount() > 0);

        ((EditText) search.findViewById(R.id.search_input)).setText("zzzz");
        search.findViewById(R.id.search_btn).performClick();
        runUntil(() -> results.getAdapter().getCount() == 0 && app.getString(R.string.search_no_result)
                .contentEquals(((TextView) search.findViewById(R.id.search_empty)).getText()));
    }

    @Test
    public void likeAndFavouriteAreSentAndShown() throws Exception {
        // Reads the like count from the same parcelled item the screen received, so the expected
        // label is likes + 1. For example, a count of 12 must show as the like-count string
        // formatted with 13.
        int likes = detail.getIntent().<NewsItem>getParcelableExtra("news").likeCount;
        detail.findViewById(R.id.detail_like_btn).performClick();
        // The toast is compared with the literal "Liked", not a resource, so this check holds only
        // in English.
        runUntil(() -> "Liked".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.findViewById(R.id.detail_like_btn).isSelected());
        assertEquals(app.getString(R.string.detail_like_count, likes + 1), ((TextView) detail.findViewById(R.id.detail_like_btn)).getText().toString());

        detail.findViewById(R.id.detail_favorite_btn).performClick();
        runUntil(() -> app.getString(R.string.bookmark_tips).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A favourite whose screen is closed before the server's answer is still recorded as added (the status event). */
    @Test
    public void aFavouriteAnsweredAfterItsScreenClosedIsStillRecorded() throws Exception {
        // A separate subscriber on the default bus. It is unregistered in the finally block, so a
        // failing test leaves no subscriber behind.
        FavouriteEvents events = new FavouriteEvents();
        EventBus.getDefault().register(events);
        try {
            // A second detail screen is built from the same intent. The favourite is made on this
            // copy, which is destroyed while its request is in flight; the original detail stays
            // alive.
            ActivityController<NewsDetailActivity> screen = Robolectric.buildActivity(NewsDetailActivity.class, detail.getIntent()).setup();
            screen.get().findViewById(R.id.detail_favorite_btn).performClick();
            // The lifecycle is driven in the order pause, stop, destroy, as it runs when a screen
            // closes.
            screen.pause().stop().destroy();
            String id = detail.getIntent().<NewsItem>getParcelableExtra("news").id;
            // Passes only if an add event for this item's id is posted after the screen is gone.
            runUntil(() -> events.added.contains(id));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /** The ids of the news status events that say an item was added to the favourites (index 4). */
    public static class FavouriteEvents {
        /**
         * Ids in arrival order; duplicates are kept.
         */
        final List<String> added = new ArrayList<>();

        /**
         * The de.greenrobot EventBus finds this subscriber by the method name onEvent and its
         * parameter type, so the method must stay public and keep that name.
         */
        public void onEvent(NewsItemRequest request) {
            if (request.action == 4) added.add(request.item.id);
        }
    }

    @Test
    public void aReportWithItsReasonIsTakenByTheServer() throws Exception {
        detail.findViewById(R.id.detail_report_btn).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsReportActivity.class.getName(), next.getComponent().getClassName());
        NewsReportActivity report = Robolectric.buildActivity(NewsReportActivity.class, next.putExtra("ignore_status", true))
                .setup().get();
        // A reason is picked before submitting. The test then passes once the report_sent toast
        // appears.
        report.findViewById(R.id.report_reason_old).performClick();
        report.findViewById(R.id.report_submit).performClick();
        runUntil(() -> app.getString(R.string.report_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPostedCommentIsListed() throws Exception {
        // Tapping the comment view starts CommentsActivity; its intent is checked and then built.
        detail.findViewById(R.id.detail_comment_view).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), next.getComponent().getClassName());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, next.putExtra("ignore_status", true))
                .setup().get();
        ((EditText) comments.findViewById(R.id.comment_input_et)).setText("Good to hear");
        comments.findViewById(R.id.comment_send_btn).performClick();
        ListView list = (ListView) comments.findViewById(R.id.comments_list);
        // Builds each row fresh through getView(i, null, list) instead of reading the list's child
        // views. Rows without the content view are skipped, and the wait ends at the first row
        // whose text matches.
        runUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                TextView content = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.comment_content_tv);
                if (content != null && "Good to hear".contentEquals(content.getText())) return true;
            }
            return false;
        });
    }

    /** A comment's like that the server does not take (it is stopped) is undone on its row and said. */
    @Test
    public void aFailedCommentLikeIsUndone() throws Exception {
        detail.findViewById(R.id.detail_comment_view).performClick();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class,
                shadowOf(app).getNextStartedActivity().putExtra("ignore_status", true)).setup().get();
        ((EditText) comments.findViewById(R.id.comment_input_et)).setText("Good to hear");
        comments.findViewById(R.id.comment_send_btn).performClick();
        // Waits for the post to be confirmed before the server is cut off, so only the like
        // request fails.
        runUntil(() -> app.getString(R.string.comment_posted).equals(ShadowToast.getTextOfLatestToast()));
        // Points the v1 base URL at a loopback port, so the like request made next cannot reach
        // the stub server. urlV1 is a static field, and this test does not set it back.
        HostConfig.urlV1 = "http://127.0.0.1:1/v1/";
        ListView list = (ListView) comments.findViewById(R.id.comments_list);
        // The test takes row 0 to be the comment just posted.
        list.getAdapter().getView(0, null, list).findViewById(R.id.comment_like_tv).performClick();
        runUntil(() -> app.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
        // The row is rebuilt after the failure, so the check sees the adapter's current state
        // rather than the view that was clicked: not selected, with a count of 0.
        TextView like = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.comment_like_tv);
        assertFalse(like.isSelected());
        assertEquals("0", like.getText().toString());
    }
}
