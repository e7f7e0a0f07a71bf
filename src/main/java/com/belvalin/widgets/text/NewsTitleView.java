/*
 * setNewsItem binds an item and decides whether it still needs reporting. onDraw sends the show
 * action through ActionDispatcher on the first draw after such a bind, so a row reports only when
 * it is actually drawn.
 */
package com.belvalin.widgets.text;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvalin.action.ActionDispatcher;
import com.belvalin.beans.NewsItem;
import com.belvalin.stats.builder.ActionBuilder;

/**
 * The title of a news row. It knows the item and the item's position in the list, and reports
 * the item as shown the first time it draws it.
 */
public class NewsTitleView extends TextView {

    private NewsItem newsItem;
    private int position;
    private boolean shown;

    public NewsTitleView(Context context) {
        super(context);
    }

    public NewsTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binding the item that is bound already (a rebind of the same row) does not report it again.
     */
    public void setNewsItem(NewsItem newsItem, int position) {
        // Resets when either item is null or the ids differ: bind A and draw (reported), bind A
        // again at position 5 (no report), bind B (reported on its next draw).
        if (this.newsItem == null || newsItem == null || !this.newsItem.id.equals(newsItem.id)) {
            shown = false;
        }
        this.newsItem = newsItem;
        // The position is updated on every bind, even when no new report follows.
        this.position = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (newsItem != null && !shown) {
            // Set before dispatching, so every later draw of the same item skips the report.
            shown = true;
            ActionDispatcher.getInstance().dispatch(ActionBuilder.buildShow(newsItem, position));
        }
    }
}
