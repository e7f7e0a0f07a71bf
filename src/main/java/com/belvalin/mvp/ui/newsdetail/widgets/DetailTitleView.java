/*
 * A TextView that lends its text to the host activity's title.
 */
package com.belvalin.mvp.ui.newsdetail.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The news title at the head of the detail page.
 */
public class DetailTitleView extends TextView {

    public DetailTitleView(Context context) {
        super(context);
    }

    public DetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The activity takes the shown title as its own, so the system (recent screens, accessibility)
     * names the screen by the news title.
     */
    public void attachActivity(Activity activity) {
        // The text is copied when this is called; a later setText leaves the activity title as it
        // was, so call this after the title is set.
        activity.setTitle(getText());
    }
}
