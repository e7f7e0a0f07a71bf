/*
 * Filters an incoming push Bundle through checks that each report their own error, parses it into
 * a PushNewsItem, then either stores its news for later or hands it to PushNotifier on the main
 * thread. The checks run in a fixed order, so a message lacking both id and type is reported only
 * as missing its id. The push id's channel is saved before the split, so cached and shown messages
 * both keep it.
 */
package com.belvalin.push.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.push.PushNewsItem;
import com.belvalin.json.news.PushNewsConverter;
import com.belvalin.mvp.ui.push.PushRecords;
import com.belvalin.mvp.ui.push.cache.PushNewsCache;
import com.belvalin.push.PushHelper;
import com.belvalin.push.common.notify.PushNotifier;
import com.belvalin.push.common.registry.PushRegistry;
import com.belvalin.push.error.PushErrorReporter;

import java.util.Arrays;
import java.util.List;

/**
 * Takes a push message (the Bundle of its payload) from the channel that delivered it. A message
 * without a push id or a type, in another language than the app's, shown before (unless it is a
 * preview) or of a type that no screen opens is dropped and reported. A cached message's news
 * waits in the pull-push cache for PushScheduler; any other is shown on the main thread, as a popup
 * when it asks for one and the app is in front, else as a notification.
 */
public class PushMessageHandler {

    /**
     * The types that a screen opens: news and video open the item's detail, topic its topic page.
     */
    private static final List<String> TYPES = Arrays.asList("news", "video", "topic");

    /**
     * Bound to the main looper, so the popup and the notification are built on the UI thread
     * whichever thread delivered the message.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void handle(Bundle bundle, PushChannel channel) {
        // Logged before any check, so dropped messages are counted as received too.
        PushStatistics.logPushReceived(bundle, channel);
        String pushId = PushHelper.getPushId(bundle);
        if (TextUtils.isEmpty(pushId)) {
            PushErrorReporter.reportPushIdNull();
            return;
        }
        String type = PushHelper.getPushType(bundle);
        if (TextUtils.isEmpty(type)) {
            PushErrorReporter.reportPushTypeNull();
            return;
        }
        if (!PushHelper.isLanguageMatched(bundle)) {
            PushErrorReporter.reportLanguageError(bundle, type);
            return;
        }
        // A preview skips the duplicate check, so the same id can be shown again.
        if (!PushHelper.isPreview(bundle) && PushRecords.isPushed(pushId)) {
            PushErrorReporter.reportPushAlreadyShown();
            return;
        }
        if (!TYPES.contains(type)) {
            PushErrorReporter.reportHandlerNull();
            return;
        }
        final PushNewsItem item;
        try {
            // Topics use the WithNews parser and news and video use the plain one; any exception
            // from either drops the message.
            item = "topic".equals(type) ? PushNewsConverter.fromBundleWithNews(bundle) : PushNewsConverter.fromBundle(bundle);
        } catch (Exception e) {
            PushErrorReporter.reportNewsParseException();
            return;
        }
        // A parse that succeeds but yields no main item is treated as a parse failure as well.
        if (item.newsItem == null) {
            PushErrorReporter.reportNewsParseException();
            return;
        }
        PushHelper.putChannelByPushId(pushId, channel.getName());
        // Cached messages are tagged "pullpush" and stored without being recorded in PushRegistry
        // or shown.
        if (PushHelper.isCachedMessage(bundle)) {
            for (NewsItem news : item.newsList) {
                news.category = "pullpush";
            }
            new PushNewsCache().putItems(item.newsList);
            return;
        }
        PushRegistry.getInstance().record(pushId);
        // Read here, on the delivering thread, and captured for the runnable.
        final boolean popUp = PushHelper.isPopUp(bundle);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // showPopup returns false when no activity is in front; that, or an exception,
                    // falls through to the notification below.
                    if (popUp && PushNotifier.getInstance().showPopup(item)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PushErrorReporter.reportPopupException();
                }
                try {
                    PushNotifier.getInstance().show(item);
                } catch (Exception e) {
                    e.printStackTrace();
                    PushErrorReporter.reportNotifyException();
                }
            }
        });
    }
}
