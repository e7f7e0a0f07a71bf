/*
 * Builds the title-less "more" menu from dialog_more_action and handles all five entries in one
 * onClick. Each share entry starts the share through SharePresenter and then sends share
 * statistics; report sends a NewsReadRecord through ReportPresenter and toasts the result; not
 * interested hands the item and its list position to NewsFeedbackPresenter. Every click dismisses
 * the menu, whatever the id.
 */
package com.belvalin.dialog.more;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.mvp.ui.main.newslist.presenter.action.NewsFeedbackPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.action.ReportPresenter;
import com.belvalin.mvp.ui.main.newslist.presenter.action.SharePresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.res.R;
import com.belvalin.utils.toast.ToastUtils;

/**
 * The "more" menu of a news row: share to WhatsApp, to Twitter or through the system share list,
 * report the item, or say it is not interesting. Each entry closes the menu.
 */
public class MoreActionDialog extends BaseDialog implements View.OnClickListener {

    private final NewsItem newsItem;
    /**
     * The row's position in the list, passed on only to the not-interested feedback.
     */
    private final int position;
    private final SharePresenter sharePresenter = new SharePresenter();
    private final ReportPresenter reportPresenter = new ReportPresenter();

    public MoreActionDialog(Context context, NewsItem newsItem, int position) {
        super(context);
        this.newsItem = newsItem;
        this.position = position;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more_action);
        findViewById(R.id.more_share_whatsapp).setOnClickListener(this);
        findViewById(R.id.more_share_twitter).setOnClickListener(this);
        findViewById(R.id.more_share_system).setOnClickListener(this);
        findViewById(R.id.more_report).setOnClickListener(this);
        findViewById(R.id.more_not_interested).setOnClickListener(this);
        // Both presenters are attached with a null view; the dialog calls their actions directly
        // and handles the report result itself.
        sharePresenter.attach(context, null);
        reportPresenter.attach(context, null);
    }

    private void report() {
        // Only id and itemType are copied from the item into the record.
        NewsReadRecord record = new NewsReadRecord();
        record.newsId = newsItem.id;
        record.itemType = newsItem.itemType;
        // The callback can arrive after onClick has dismissed the dialog; it toasts with this
        // context.
        final Context context = getContext();
        reportPresenter.doReport(record, new BooleanCallback() {
            @Override
            public void onResult(RequestContext requestContext, Boolean success) {
                ToastUtils.show(context, success ? R.string.report_success : R.string.report_failed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more_share_whatsapp) {
            sharePresenter.shareToWhatsApp(newsItem);
            sharePresenter.sendShareStatistics(newsItem);
        } else if (id == R.id.more_share_twitter) {
            sharePresenter.shareToTwitter(newsItem);
            sharePresenter.sendShareStatistics(newsItem);
        } else if (id == R.id.more_share_system) {
            sharePresenter.showCustomShareDialog(newsItem);
            sharePresenter.sendShareStatistics(newsItem);
        } else if (id == R.id.more_report) {
            report();
        } else if (id == R.id.more_not_interested) {
            new NewsFeedbackPresenter(getContext()).showFeedback(newsItem, position);
        }
        // Runs for every id, after the chosen action has been started.
        dismiss();
    }
}
