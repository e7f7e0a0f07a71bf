/*
 * initData reads the list, push id and notification id from the intent. It hands them to a new
 * PushNewsFragment under the source "push" and cancels the notification that opened the screen.
 */
package com.belvalin.mvp.ui.push;

import android.text.TextUtils;
import android.widget.TextView;

import com.belvalin.beans.NewsItem;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.mvp.ui.push.framents.PushNewsFragment;
import com.belvalin.push.common.PushNotificationManager;
import com.belvalin.res.R;

import java.util.List;

/**
 * The news of a push message that carries several: the list of them (PushNewsFragment, in the
 * topic page's layout), each opened with the push id, so that its detail screen reports the push
 * open.
 */
public class PushNewsActivity extends BaseActionBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_news;
    }

    @Override
    protected void initData() {
        // A missing extra leaves the list null, and it is passed on as is.
        List<NewsItem> items = getIntent().getParcelableArrayListExtra("news_list");
        String pushId = getIntent().getStringExtra("push_id");
        TextView pageTitle = findViewByIdAndCast(R.id.toolbar_title);
        pageTitle.setText(R.string.app_name);
        PushNewsFragment fragment = new PushNewsFragment();
        fragment.setPendingItems(items);
        // An empty or missing push id is never passed to the fragment.
        if (!TextUtils.isEmpty(pushId)) {
            fragment.setPushId(pushId);
        }
        fragment.setNewsSource("push");
        addFragment(R.id.special_news_container, fragment);
        // Without "notify_id", id 0 is cancelled.
        PushNotificationManager.cancelNotification(getIntent().getIntExtra("notify_id", 0));
    }
}
