/*
 * Turns a PushNewsItem into either a system notification, after loading its picture, or a dialog
 * over the activity in front, and both open the same intent. The push id's hashCode is the one key
 * shared by the notification id, the PendingIntent request code, the notify_id extra and the
 * dialog's key, so all of them refer to one push. Both paths mark the push id in PushRecords, the
 * record that PushMessageHandler checks to drop repeats.
 */
package com.belvalin.push.common.notify;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.dialog.PushPopupDialog;
import com.belvalin.mvp.ui.newsdetail.NewsDetailActivity;
import com.belvalin.mvp.ui.newsdetail.VideoDetailActivity;
import com.belvalin.mvp.ui.push.PushNewsActivity;
import com.belvalin.mvp.ui.push.PushRecords;
import com.belvalin.mvp.ui.special.SpecialNewsActivity;
import com.belvalin.push.PushHelper;
import com.belvalin.push.common.PushImageLoader;
import com.belvalin.push.common.PushNotificationManager;
import com.belvalin.push.common.PushStatistics;
import com.belvalin.res.R;
import com.belvalin.utils.ActivityTracker;
import com.belvalin.utils.DeviceUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Shows a push message as a notification in the push channel, with its picture (or the default
 * one) beside its title, or as a popup over the app. A tap opens its news on its screen: a topic's
 * page, the list of the message's news when it carries several, else the item's detail; with the
 * push id and the notification id, so that the screen reports the open and cancels the
 * notification. Each message has a notification of its own, keyed by its push id, and is recorded
 * as pushed and as shown.
 */
public class PushNotifier extends PushImageLoader {

    /**
     * The channel that PushUiInitializer makes.
     */
    private static final String CHANNEL_ID = "push";

    private static final PushNotifier instance = new PushNotifier();

    public static PushNotifier getInstance() {
        return instance;
    }

    public void show(final PushNewsItem item) {
        // Sets the context inherited from PushImageLoader to the application before loading,
        // because showNotification reads it later.
        context = BelvaLinApp.getInstance();
        // The large icon's size, 64 dp on each side.
        ImageSize size = new ImageSize(DeviceUtils.dipToPx(context, 64.0F), DeviceUtils.dipToPx(context, 64.0F));
        loadImage(item.imageUrl, size, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The notification is posted only from this callback, once the image load
                // completes.
                showNotification(item, loadedImage);
            }
        });
    }

    private void showNotification(PushNewsItem item, Bitmap picture) {
        // The same push id always gives the same id, so a repeat replaces the earlier notification
        // instead of adding a second one.
        int id = item.pushId.hashCode();
        // FLAG_UPDATE_CURRENT lets a matching pending intent take this intent's extras instead of
        // keeping the old ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, buildIntent(item),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification on tap; the title is the app name and the text is
        // the news title.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(PushHelper.getNotificationIcon())
                .setLargeIcon(picture)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(item.title)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
        // Recorded only after notify() returns, so a failure above leaves the push unmarked.
        PushRecords.markPushed(item.pushId);
        PushStatistics.logNotifyShown(item.pushId, item.source);
    }

    /**
     * Shows the message over the activity in front, whose OK opens it; false when the app has none
     * in front, and the caller then shows a notification.
     */
    public boolean showPopup(PushNewsItem item) {
        final Activity activity = ActivityTracker.getTopActivity();
        // An activity that is tracked but in the background also counts as none.
        if (activity == null || !ActivityTracker.isForeground()) {
            return false;
        }
        // Built once here, so the OK click starts it from the dialog's activity.
        final Intent intent = buildIntent(item);
        PushPopupDialog dialog = new PushPopupDialog(activity);
        dialog.setTitle(activity.getString(R.string.app_name));
        dialog.setMessage(item.title);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(intent);
            }
        });
        dialog.show();
        // Stored under the same key as the notify_id extra in the intent.
        PushNotificationManager.putDialog(item.pushId.hashCode(), dialog);
        PushRecords.markPushed(item.pushId);
        PushStatistics.logPopupShown(item.pushId, item.source);
        return true;
    }

    private Intent buildIntent(PushNewsItem item) {
        Context context = BelvaLinApp.getInstance();
        Intent intent = new Intent(context, getTarget(item));
        intent.putExtra("news", item.newsItem);
        // Copied into an ArrayList because the parcelable-list extra accepts only that type.
        intent.putParcelableArrayListExtra("news_list", new ArrayList<NewsItem>(item.newsList));
        intent.putExtra("news_source", "push");
        intent.putExtra("ignore_status", true);
        intent.putExtra("push_id", item.pushId);
        intent.putExtra("notify_id", item.pushId.hashCode());
        // Needed because the intent may be started from the application context, outside any
        // activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One data URI per push keeps the PendingIntents of two pushes apart.
        intent.setData(Uri.parse("push://news/" + item.pushId));
        return intent;
    }

    /**
     * Topic is checked first, so a topic with several news still opens its topic page; type "news"
     * with 3 items opens PushNewsActivity, and a single live-video item opens VideoDetailActivity.
     */
    private Class<?> getTarget(PushNewsItem item) {
        if ("topic".equals(item.type)) {
            return SpecialNewsActivity.class;
        } else if (item.newsList.size() > 1) {
            return PushNewsActivity.class;
        }
        return item.newsItem.isLongVideo() || item.newsItem.isLiveVideo() ? VideoDetailActivity.class : NewsDetailActivity.class;
    }
}
