/*
 * Searches news by keyword and lists the results with highlighted titles. initData reads the
 * extras and wires up the list, the search button and an adapter whose titles pass through
 * SearchHighlighter. It then searches the "key_word" extra if there is one. search shows a loading
 * text and asks the news repository; its callback fills the adapter, drops the item whose id is
 * originId, and decides what the empty view says. A click opens the detail screen with the row's
 * item, its title first stripped of markup.
 */
package com.belvalin.mvp.ui.search;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.NewsListCallback;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.mvp.ui.newsdetail.NewsRowAdapter;
import com.belvalin.mvp.ui.newsdetail.presenter.NewsDetailPresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the news by keyword. It opens with the "key_word" extra searched; "news_source" is the
 * source the opened results carry, and the news "oid" that the keyword came from is left out of
 * the results. The matched words of the titles are highlighted.
 */
public class NewsSearchActivity extends BaseActionBarActivity {

    private EditText inputView;
    private TextView emptyView;
    private NewsRowAdapter adapter;
    private String newsSource;
    private String originId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_search;
    }

    @Override
    protected void initData() {
        ((TextView) findViewByIdAndCast(R.id.toolbar_title)).setText(R.string.search_title);
        // Read before any search runs, because the click handler needs newsSource and the result
        // filter needs originId.
        newsSource = getIntent().getStringExtra("news_source");
        originId = getIntent().getStringExtra("oid");
        inputView = findViewByIdAndCast(R.id.search_input);
        emptyView = findViewByIdAndCast(R.id.search_empty);
        ListView listView = findViewByIdAndCast(R.id.search_list);
        adapter = new NewsRowAdapter() {
            @Override
            protected CharSequence getTitle(NewsItem item) {
                // fromHtml turns the font tags into colored spans for display, while the adapter's
                // items keep their raw em-marked titles.
                return Html.fromHtml(SearchHighlighter.highlight(item));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the title without the highlight marks.
                NewsItem item = adapter.getItem(position).cloneItem();
                // fromHtml followed by toString drops the tags and decodes entities, e.g.
                // "<em>rain</em> today" becomes "rain today".
                item.title = Html.fromHtml(item.title).toString();
                NewsDetailPresenter.jumpToDetailActivity(NewsSearchActivity.this, position, item, newsSource);
            }
        });
        findViewByIdAndCast(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that an input of only spaces counts as empty and search returns
                // without sending a request.
                search(inputView.getText().toString().trim());
            }
        });
        // A search runs at open only when the extra has text; otherwise the screen waits for the
        // button.
        String keyword = getIntent().getStringExtra("key_word");
        if (!TextUtils.isEmpty(keyword)) {
            inputView.setText(keyword);
            search(keyword);
        }
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The empty view doubles as the loading indicator until the callback hides it or changes
        // its text.
        emptyView.setText(R.string.loading);
        emptyView.setVisibility(View.VISIBLE);
        ApiProvider.getNewsRepository().searchNews(keyword, new NewsListCallback() {
            @Override
            public void onResult(RequestContext context, List<NewsItem> list) {
                // A reply that arrives after the activity started finishing is dropped, so a
                // closing screen's views are not touched.
                if (isFinishing()) {
                    return;
                }
                List<NewsItem> results = new ArrayList<>();
                if (list != null) {
                    for (NewsItem item : list) {
                        // Leaves out the news the keyword came from; with no "oid" extra, originId
                        // is null and equals never matches, so nothing is dropped.
                        if (!item.id.equals(originId)) {
                            results.add(item);
                        }
                    }
                }
                adapter.setItems(results);
                // A null list means the request failed and gives the network text; an empty list,
                // or one holding only the origin item, gives the no-result text.
                emptyView.setText(list == null ? R.string.no_network : R.string.search_no_result);
                // Shown exactly when the filtered list is empty, which includes every failed
                // request, since results stays empty then.
                emptyView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
