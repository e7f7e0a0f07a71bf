/*
 * Shares news items, files, videos and app invitations through Android send intents aimed at a
 * single package, then records the share. Item shares run from shareToTwitter or shareToWhatsApp
 * into shareVia. shareVia opens the store page when the target package is not enabled, sends type
 * 9 items to shareVideo, and otherwise builds text with prepareShareText. Direct shares start
 * their intent in launchShare, which pins the package, starts the activity and logs the event.
 * shareVideo downloads first and keeps its task in videoDownloadTask, and showCustomShareDialog
 * leaves the target to ShareDialog.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;
import com.belvalin.AppContext;
import com.belvalin.helper.NewsActionHelper;
import com.belvalin.app.BelvaLinApp;
import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.config.PromConfig;
import com.belvalin.config.ShareTipsConfig;
import com.belvalin.dialog.DialogUtils;
import com.belvalin.dialog.share.ShareDialog;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.StatisticsSender;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.report.action.ShareActionFactory;
import com.belvalin.res.R;
import com.belvalin.tracking.EventCounter;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.store.StoreLauncher;
import com.belvalin.utils.toast.ToastUtils;
import com.simple.mvp.MvpView;
import com.videolibrary.download.VideoDownloadTask;

import java.io.File;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class SharePresenter extends BasePresenter<MvpView> {

    private static StatisticsSender statisticsManager = ApiProvider.getStatisticsSender();
    /**
     * Holds the latest download started by shareVideo; it is cancelled before a new one starts and
     * whenever its progress dialog closes.
     */
    private VideoDownloadTask videoDownloadTask;

    private Intent buildFileIntent(File file, String shareText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileShareUtils.getShareUri(AppContext.getContext(), file, intent);
        // When FileShareUtils gives no URI, the intent falls back to plain text and carries only
        // the share text.
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
            intent.putExtra("sms_body", shareText);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        return intent;
    }

    private NewsReadRecord buildReadRecord(NewsItem newsItem) {
        NewsReadRecord record = new NewsReadRecord();
        record.newsId = newsItem.id;
        record.itemType = newsItem.itemType;
        // Only items whose refined type is 6 carry a timestamp, equal to the current epoch
        // milliseconds.
        if (newsItem.getTypeAfterRefine() == 6) {
            record.timestamp = new Timestamp(System.currentTimeMillis()).getTime();
        }
        return record;
    }

    private static String getShareTitle(Context context, NewsItem item) {
        if (item == null) { return ""; }
        // Short videos use a fixed resource title, which needs a context; without one the item
        // title is used.
        if (item.isShortVideo() && context != null) {
            return context.getResources().getString(R.string.share_gif_default_title);
        }
        return item.title;
    }

    private void cancelVideoTask() {
        // Finished tasks are left alone; cancel(true) also interrupts the thread running the
        // download.
        if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            videoDownloadTask.cancel(true);
        }
    }

/**
 * platform may be null when launchShare sees a package other than its two known targets.
 */
public void logShareEvent(String platform){
    // Each call records one Flurry "Share" event with type "articleEnd" and the given platform.
    Map<String, String> eventParams = new HashMap<String, String>();
    eventParams.put("type", "articleEnd");
    eventParams.put("platform", platform);
    FlurryAgent.logEvent("Share",eventParams);
}

    public String prepareShareText(NewsItem newsItem) {
        return prepareShareText(newsItem, false);
    }

    /**
     * needShortUrl only selects which article template ShareTipsConfig returns; the app-share
     * branch ignores it.
     */
    public String prepareShareText(NewsItem newsItem, boolean needShortUrl) {
        StringBuilder builder = new StringBuilder();
        // shareUrl holds the article link; when it is empty, the app share text is used instead
        // of article text.
        if (!TextUtils.isEmpty(newsItem.shareUrl)) {
            String tpl = ShareTipsConfig.getInstance().getShareArticleTips(needShortUrl);
            if (TextUtils.isEmpty(tpl)) {
                // Without a template the text is the tips resource, a space and the link, so tips
                // "Read" with link "u" gives "Read u".
                builder.append(getString(R.string.share_article_tips)).append(" ").append(newsItem.shareUrl);
            } else {
                // Placeholders are replaced literally, e.g. "{{title}} {{url}}" with title "A" and
                // shareUrl "u" gives "A u". {{timeStamp}} becomes the current epoch milliseconds.
                builder.append(tpl.replace("{{title}}", newsItem.title)
                        .replace("{{url}}", newsItem.shareUrl)
                        .replace("{{pcode}}", PromConfig.getPromotionCode())
                        .replace("{{timeStamp}}", String.valueOf(new Timestamp(System.currentTimeMillis()).getTime())));
            }
        } else {
            String tpl = ShareTipsConfig.getInstance().getShareAppTips();
            builder.append(TextUtils.isEmpty(tpl) ? getString(R.string.share_app_tips) : tpl);
        }

        return builder.toString();
    }

    public void sendShareStatistics(NewsItem newsItem) {
        // The record carries only the id, the item type and, for one refined type, a timestamp.
        statisticsManager.sendShare(buildReadRecord(newsItem));
    }

    public void shareApp(String via, File file, Bundle opts) {
        // No enabled check is made for app invitations; a missing target only shows the toast in
        // launchShare.
        launchShare(via, createShareAppIntent(file, opts));
    }

    public void shareImageToWhatsapp(final File file, final String text) {
        // The enabled check in shareFileTo runs before the image intent is built.
        shareFileTo(file, text, "com.whatsapp");
    }

    public void shareTo(String subject, String message, final String via) {
        shareTo(subject, message, via, null);
    }

    public void shareTo(String subject, String message, final String via, Uri uri) {
        // No enabled check here either; the caller picks the package.
        launchShare(via, createShareIntent(subject, message, uri));
    }

    public void shareToTwitter(final NewsItem newsItem) {
        shareVia(newsItem, "com.twitter.android");
    }

    public void shareToWhatsApp(final NewsItem newsItem) {
        shareVia(newsItem, "com.whatsapp");
    }

    private void shareFileTo(File file, final String shareText, final String via) {
        // 先判断应用是否存在,然后直接构造intent分享
        if (!DeviceUtils.isAppEnabled(getContext(), via)) {
            StoreLauncher.openStorePage(getContext(), via);
            return;
        }
        launchShare(via, buildFileIntent(file, shareText));
    }

    private void shareVia(final NewsItem newsItem, final String via) {
        // 先判断应用是否存在,然后直接构造intent分享
        if (!DeviceUtils.isAppEnabled(getContext(), via)) {
            StoreLauncher.openStorePage(getContext(), via);
            return;
        }
        // Type 9 items are shared as a downloaded video file rather than as text.
        if (newsItem.type == 9) {
            shareVideo(newsItem, via);
            return;
        }
        // Only this package gets the short-URL template.
        boolean isWhatsapp = "com.whatsapp".equals(via);
        shareTo(getShareTitle(getContext(), newsItem), prepareShareText(newsItem, isWhatsapp), via);
    }

    private void launchShare(String via, Intent intent) {
        // setPackage makes the system resolve the send intent only within that package.
        intent.setPackage(via);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getContext(), "Can't find share component to share");
        }

        // Logging, counting and onShared run even when startActivity failed and only the toast was
        // shown.
        String platform = null;
        if (via.equalsIgnoreCase("com.twitter.android")){
            platform = "twitter";
        }else if (via.equalsIgnoreCase("com.whatsapp")){
            platform = "whatsapp";
        }
        logShareEvent(platform);
        EventCounter.getInstance().countShare();
        NewsActionHelper.onShared(getContext(), LanguageManager.getInstance().getLanguageId(getContext()));
    }

    private void reportBottomBarShare(NewsItem newsItem) {
        // This path reports the fixed target "system", both to Flurry and in the dispatched share
        // action, whichever app the user picked.
        final String shareTarget = "system";
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("type", "bottomBar");
        eventParams.put("platform", shareTarget);
        FlurryAgent.logEvent("Share", eventParams);
        ActionDispatcher.getInstance().dispatch(ShareActionFactory.create(newsItem.id, "bottomBar", shareTarget));
    }

    private void shareVideo(final NewsItem newsItem, final String via) {
        // Only one download runs at a time; an earlier unfinished one is cancelled first.
        cancelVideoTask();
        Context context = getContext();
        // When getActiveContext returns non-null, that result is the dialog's context instead of the
        // presenter's.
        if (MainActivity.getActiveContext() != null) {
            context = MainActivity.getActiveContext();
        }
        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {  // 显示进度条，后退键可以直接关掉进度条
                    cancelVideoTask();
                    // cancel(true) does not mark the task FINISHED at once, so this check still
                    // passes for a running task and abortDownload also stops the download itself.
                    if ((videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED)) {
                        videoDownloadTask.abortDownload();
                    }
                    DialogUtils.dismiss(progressDialog);
                }
                // Returning false leaves the key event unhandled, so the dialog's own back
                // handling still runs.
                return false;
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every dismiss, including the one after a finished download, calls
                // cancelVideoTask, which skips a finished task.
                cancelVideoTask();
            }
        });
        progressDialog.show();
        videoDownloadTask = new VideoDownloadTask(context.getApplicationContext(), newsItem.videoUrl) {
            protected void onVideoDownloaded(File file) {
                Intent intent;
                // Nothing is shared when the file is missing or the task was cancelled; the dialog
                // is closed in every case.
                if (file != null && file.exists() && !isCancelled()) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, FileShareUtils.getShareUri(AppContext.getContext(), file, intent));
                    launchShare(via, intent);
                }
                DialogUtils.dismiss(progressDialog);
            }

            @Override
            protected void onPostExecute(Object object) {
                // AsyncTask calls onPostExecute on the main thread, and only for tasks that were
                // not cancelled, so launchShare starts the activity from the UI thread.
                onVideoDownloaded((File) object);
            }
        };
        // The thread pool executor lets this download run beside other AsyncTasks instead of
        // waiting in the default serial queue.
        videoDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The bundle's extras are added after the defaults, so its keys replace the fixed title,
     * subject and text. An attached file leaves the type as text/plain.
     */
    public static Intent createShareAppIntent(File file, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, "FeedPal");
        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        intent.putExtra(Intent.EXTRA_TEXT, "FeedPal");
        intent.putExtras(bundle);
        if (file != null) {
            intent.putExtra(Intent.EXTRA_STREAM, FileShareUtils.getShareUri(AppContext.getContext(), file, intent));
        }
        return intent;
    }

    public static Intent createShareIntent(String subject, String message, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, subject);
        intent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // The message goes in both EXTRA_TEXT and sms_body; the subject extra is the literal
        // "subject", and the title carries the real subject.
        intent.putExtra("sms_body", message);
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
        }
        return intent;
    }

    public static boolean isGpInstalled() {
        // Reports only whether the package com.android.vending is enabled, using the application
        // instance as context.
        return DeviceUtils.isAppEnabled(BelvaLinApp.getInstance(), "com.android.vending");
    }

    public void showCustomShareDialog(final NewsItem newsItem) {
        Intent shareIntent = createShareIntent(getShareTitle(getContext(), newsItem), prepareShareText(newsItem), null);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final ShareDialog shareDialog = new ShareDialog(getContext());
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap counts the share and reports it as a bottom-bar share; unlike launchShare,
                // this path logs no "articleEnd" event.
                EventCounter.getInstance().countShare();
                reportBottomBarShare(newsItem);
                NewsActionHelper.onShared(getContext(), LanguageManager.getInstance().getLanguageId(getContext()));
            }
        });
        shareDialog.setShareIntentListener(new ShareDialog.ShareIntentListener() {
            @Override
            public void onPrepareIntent(String packageName, Intent shareIntent) {
                // For this one package the prepared intent's text is rebuilt with the short-URL
                // template; other packages keep the text built above.
                if ("com.whatsapp".equals(packageName)
                        && shareIntent != null) {
                    String text = prepareShareText(newsItem, true);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.putExtra("sms_body", text);
                }
            }
        });
        shareDialog.setShareIntent(shareIntent);
        shareDialog.show();
    }



}
