/*
 * Sets up an English reader whose chosen channels are all of the server's, including local, then
 * opens the main screen and waits for the Local tab. One test goes through the city chooser twice
 * and checks the local page's news, weather and empty state. The other runs the offline download,
 * closes the main screen, cuts off the news API, and opens a stored story from the database.
 * Helpers find a tab in the indicator strip, pick a city in SelectCityActivity, reach the local
 * page's view, and search a view tree.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.irecyclerview.XRecyclerView;
import com.belvalin.adapters.list2.NewsListAdapter;
import com.belvalin.beans.NewsItem;
import com.belvalin.config.AccountManager;
import com.belvalin.data.category.CategoryManager;
import com.belvalin.dialog.NetworkDialog;
import com.belvalin.host.config.HostConfig;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.db.NewsDao;
import com.belvalin.mvp.ui.localnews.SelectCityActivity;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.net.RequestContext;
import com.belvalin.res.R;
import com.belvalin.utils.ChannelCache;
import com.belvalin.utils.ChannelUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The local channel's city and the offline download, from the main screen, against the news server of stubs/. */
public class LocalAndOfflineTest extends AppTestBase {
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    /** An English reader whose channels came from the server opens the main screen. */
    @Before
    public void startMain() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        // The server's channels, all chosen (as the channel editor saves them).
        CategoryManager channels = new CategoryManager();
        // When the fetch answers, every channel is saved as both the full and the chosen list.
        channels.fetchFromNet(selected -> channels.updateChannels(ChannelCache.getInstance().getAllChannels(), ChannelCache.getInstance().getAllChannels()));
        // The main screen opens only once local is among the chosen channels, so its tabs include
        // Local.
        runUntil(() -> ChannelUtils.indexOf(ChannelCache.getInstance().getSelectedChannels(), "local") != -1);
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ignore_status", true))
                .setup();
        main = mainScreen.get();
        runUntil(() -> tab("Local") != null);
    }

    /** The channel tab of the name. */
    private TextView tab(String name) {
        // The indicator's first child holds one TextView per tab; a tab's text can change, since
        // Local later shows the chosen city's name.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.contentEquals(((TextView) tabs.getChildAt(i)).getText())) return (TextView) tabs.getChildAt(i);
        }
        return null;
    }

    /**
     * Asserts the intent is for SelectCityActivity and builds it from that intent, then clicks
     * every row equal to the city; with a null view, performItemClick still runs the list's
     * item-click listener.
     */
    private void chooseCity(Intent chooser, String city) {
        assertEquals(SelectCityActivity.class.getName(), chooser.getComponent().getClassName());
        ListView cities = Robolectric.buildActivity(SelectCityActivity.class, chooser).setup().get().findViewById(R.id.city_list);
        for (int i = 0; i < cities.getCount(); i++) {
            if (city.equals(cities.getItemAtPosition(i))) cities.performItemClick(null, i, i);
        }
    }

    /** The local channel's page, which the main screen's pager shows under the tag "local". */
    private View localPage() {
        // The local page is a child fragment of the home fragment in main_container, found by its
        // tag.
        Fragment home = main.getFragmentManager().findFragmentById(R.id.main_container);
        return home.getChildFragmentManager().findFragmentByTag("local").getView();
    }

    /**
     * Depth-first search for the first shown view of the type; a hidden match is passed over, but
     * its children are still searched.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theLocalTabAsksForTheCityThenShowsItsNewsAndWeatherOrTheEmptyList() throws Exception {
        // With no city chosen yet, tapping Local starts the city chooser, which nextStarted
        // catches.
        tab("Local").performClick();
        chooseCity(nextStarted(), "Mumbai");
        // Waits for both the news and the weather; the first story is expected at position 1, so
        // more than one item is required.
        runUntil(() -> {
            NewsListAdapter list = (NewsListAdapter) ((XRecyclerView) localPage().findViewById(R.id.news_list)).getRecyclerView().getAdapter();
            return list.getItemCount() > 1 && "Mumbai local trains run late after heavy rain".equals(list.getItem(1).title)
                    && "29℃".contentEquals(((TextView) localPage().findViewById(R.id.tv_weather_temp_now)).getText());
        });
        // After a city is chosen, the tab shows its name in place of Local.
        assertTrue(tab("Mumbai") != null);

        // The header's location area reopens the chooser; Kochi has no news, so the empty view
        // must show.
        localPage().findViewById(R.id.rl_header_location_layout).performClick();
        chooseCity(nextStarted(), "Kochi");
        runUntil(() -> localPage().findViewById(R.id.news_list_empty).isShown());
    }

    @Test
    public void downloadAsksOffWifiCountsTheStoriesAndTheyOpenWithoutTheServer() throws Exception {
        // Read before the download to show that the download moves the batch id forward.
        int batchBefore = AccountManager.getInstance().getBatchId();
        main.findViewById(R.id.btn_offline_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The download asks before starting, as the test runs off Wi-Fi; confirming it starts the
        // download.
        assertTrue(dialog instanceof NetworkDialog);
        dialog.findViewById(R.id.popup_confirm).performClick();
        runUntil(() -> {
            // The tip is matched by pattern because the count depends on how many stories the
            // server has.
            PopupWindow tip = shadowOf(app).getLatestPopupWindow();
            return tip != null && ((TextView) tip.getContentView().findViewById(R.id.tv_guide_tips)).getText().toString()
                    .matches("\\d+ stories downloaded");
        });
        // The download keeps the last priority that it gave its stories; its tip goes with the main screen.
        assertTrue(AccountManager.getInstance().getBatchId() > batchBefore);
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        // The tip was taken before closing, so its isShowing can still be checked after the main
        // screen is destroyed.
        mainScreen.pause().stop().destroy();
        assertFalse(tip.isShowing());

        // From here no request to the news API can succeed, so the story can only come from the
        // local database.
        HostConfig.urlV1 = "http://127.0.0.1:1/v1/"; // the server is gone
        NewsItem[] stored = new NewsItem[1];
        // Searches the stored rec list for en-tech-1; stored stays null until the load calls back
        // with it.
        NewsDao.getInstance().loadNews("rec", (RequestContext context, List<NewsItem> items) -> {
            for (NewsItem item : items) if ("en-tech-1".equals(item.id)) stored[0] = item;
        });
        runUntil(() -> stored[0] != null);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(app, NewsDetailActivity.class).putExtra("news", stored[0]).putExtra("ignore_status", true)).setup().get();
        // The story's body shows in a WebView inside the detail screen; its last
        // loadDataWithBaseURL must carry the article's text, read without the server.
        runUntil(() -> {
            WebView page = find(detail.getWindow().getDecorView(), WebView.class);
            return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null
                    && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("lasts two full days");
        });
    }
}
