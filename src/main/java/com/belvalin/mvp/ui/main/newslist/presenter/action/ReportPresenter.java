/*
 * Sends user reports about news items and video playback errors through one shared NewsReportApi.
 * doReport checks the network and adds the reason and optional email to the record's extras. It
 * then forwards the server reply to the caller's callback.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.text.TextUtils;
import android.util.Log;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.NewsReportApi;
import com.belvalin.res.R;
import com.belvalin.utils.toast.ToastUtils;
import com.simple.mvp.MvpView;

public class ReportPresenter extends BasePresenter<MvpView> {
    private static NewsReportApi reportManager = ApiProvider.getNewsReportApi();

    public static void reportYoutubeVideoError(NewsItem newsItem) {
        // Nothing is sent for a null item or an empty id; the request has no callback, so its
        // result is ignored.
        if (newsItem != null && !TextUtils.isEmpty(newsItem.id)) {
            Log.e("", "### report video error");
            reportManager.reportVideoError(newsItem, null);
        }
    }

    public void doReport(final NewsReadRecord record, BooleanCallback callback) {
        doReport(record, null, null, callback);
    }

    public void doReport(final NewsReadRecord record, String content, String email, final BooleanCallback callback) {
        // Without network the user sees a toast, and the callback is never called.
        if (!hasNetwork()) {
            ToastUtils.show(getContext(), R.string.no_network);
            return;
        }
        // The reason is stored even when null, as it is from the two-argument doReport; email is
        // added only when non-empty.
        record.extras.putString("reason", content);
        if (!TextUtils.isEmpty(email)) {
            record.extras.putString("email", email);
        }
        reportManager.report(record, new BooleanCallback() {
            @Override
            public void onResult(RequestContext requestContext, Boolean success) {
                if (callback != null) {
                    // A null result reaches the caller as false, and handleError runs after the
                    // caller's callback.
                    callback.onResult(requestContext, success != null ? success : false);
                }
                ReportPresenter.this.handleError(requestContext);
            }
        });
    }
}
