package com.belvalin.mvp.ui.newsdetail;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback2;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;

/**
 * Shows the news item of the "news" extra: its title, its source and its text. An item from a
 * feed carries no text, so the article is fetched from the news server and its text shown when it
 * arrives; until then, or when the article has none, the item's summary shows. Without a "news"
 * extra the screen closes.
 */
public class NewsDetailActivity extends Activity {

    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsItem news = getIntent().getParcelableExtra("news");
        if (news == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_news_detail);
        ((TextView) findViewById(R.id.detail_title)).setText(news.title);
        ((TextView) findViewById(R.id.detail_source)).setText(news.source);
        contentText = (TextView) findViewById(R.id.detail_content);
        showText(news);
        if (TextUtils.isEmpty(news.getContentText())) {
            ApiProvider.getNewsRepository().fetchNewsDetail(news, new ItemCallback2<NewsItem>() {
                @Override
                public void onComplete(RequestContext context, NewsItem result) {
                    if (result != null && !isFinishing()) {
                        showText(result);
                    }
                }
            });
        }
    }

    /**
     * The article's text is HTML.
     */
    private void showText(NewsItem news) {
        String content = news.getContentText();
        contentText.setText(TextUtils.isEmpty(content) ? news.summary : Html.fromHtml(content));
    }
}
