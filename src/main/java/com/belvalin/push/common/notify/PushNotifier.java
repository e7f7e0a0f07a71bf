package com.belvalin.push.common.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.push.PushRecords;
import com.belvalin.push.PushHelper;
import com.belvalin.push.common.PushStatistics;
import com.belvalin.res.R;

/**
 * Shows a push message as a notification in the push channel: its title, and a tap opens its news
 * in the detail screen. Each message has a notification of its own, keyed by its push id, and is
 * recorded as pushed and as shown.
 */
public class PushNotifier {

    /**
     * The channel that PushUiInitializer makes.
     */
    private static final String CHANNEL_ID = "push";

    private static final PushNotifier instance = new PushNotifier();

    public static PushNotifier getInstance() {
        return instance;
    }

    public void show(PushNewsItem item) {
        Context context = BelvaLinApp.getInstance();
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news", item.newsItem);
        intent.putExtra("news_source", "push");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One data URI per push keeps the PendingIntents of two pushes apart.
        intent.setData(Uri.parse("push://news/" + item.pushId));
        int id = item.pushId.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(PushHelper.getNotificationIcon())
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(item.title)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
        PushRecords.markPushed(item.pushId);
        PushStatistics.logNotifyShown(item.pushId, item.source);
    }
}
