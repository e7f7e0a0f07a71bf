/*
 * Decides when a reader has earned a promotion reward for an article and submits that reading
 * record once. beginRead stores the list, web view and item, then after 3 s marks reading as
 * started and re-runs the check. checkReadComplete records the latest progress and page and
 * schedules a single submission when every condition holds. The submission is built 200 ms later
 * from scroll and touch statistics and sent through WithdrawService, and its response updates
 * PromConfig and may show a coin toast. Static helpers post an event to open the check-in page.
 */
package com.belvalin.mvp.ui.newsdetail.presenter;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belvalin.beans.NewsItem;
import com.belvalin.beans.promotion.PromotionRecord;
import com.belvalin.config.PromConfig;
import com.belvalin.dialog.DialogUtils;
import com.belvalin.dialog.promotions.PromDetailGuideDialog;
import com.belvalin.callback.ResultCallback;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.newsdetail.view.NewsDetailView;
import com.belvalin.mvp.ui.newsdetail.widgets.QuickView;
import com.belvalin.mvp.ui.promotion.toast.CoinToast;
import com.belvalin.mvp.ui.promotion.tracking.PromotionTracker;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.WithdrawService;
import com.belvalin.model.EventMessage;
import com.belvalin.session.SessionManager;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.widgets.ScrollBarListView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class PromotionPresenter extends BasePresenter<NewsDetailView> {
    /**
     * Used for read submissions; fetchPromotionCode makes its own WithdrawService instead.
     */
    WithdrawService promotionRequester = new WithdrawService();
    NewsItem newsItem;
    int pageIndex;
    /**
     * Hold the last values passed to checkReadComplete, so the delayed check in beginRead reuses
     * them.
     */
    float readProgress;
    QuickView quickView;
    ScrollBarListView listView;
    private PromDetailGuideDialog promotionDialog;
    /**
     * readStarted turns true only 3 s after beginRead. promotionSubmitted is set when a submission
     * is scheduled, so each presenter submits at most once.
     */
    private boolean readStarted = false;
    private boolean promotionSubmitted = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isPromotionUser(Context context) {
        // The context argument is unused; the answer is just the session's login state.
        return SessionManager.getInstance().isLoggedIn();
    }

    protected int getWebViewHeight() {
        // With no quickView the height is 0, which fails the screen-height test in
        // canSubmitPromotion.
        return quickView != null ? quickView.getWebViewHeight() : 0;
    }

    public void beginRead(ScrollBarListView listView, QuickView quickView, NewsItem newsItem) {

        this.listView = listView;
        this.quickView = quickView;
        this.newsItem = newsItem;
        // The delayed re-check catches a reader who reached the end within the first 3 s, because
        // checks made before then fail on readStarted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readStarted = true;
                checkReadComplete(readProgress, pageIndex);
            }
        }, 3000);
    }

    public void checkPromotionCode() {
        String promCode = PromConfig.getPromotionCode();
        // A request is made only when no code is stored.
        if (TextUtils.isEmpty(promCode)) {
            fetchPromotionCode();
        }
    }

    public void checkReadComplete(float readProgress, int pageIndex) {
        this.readProgress = readProgress;
        this.pageIndex = pageIndex;
        // Besides the progress, height and once-only rules in canSubmitPromotion, the user must
        // also be anonymous by PromConfig.
        if (canSubmitPromotion() && PromConfig.isAnonymousUser()) {
            scheduleSubmitPromotion();
        }
    }

    @Override
    public void detach() {
        super.detach();
        DialogUtils.dismiss(promotionDialog);
        quickView = null;
        listView = null;
        // Removing every pending callback stops the delayed check and submission from running
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    public void fetchPromotionCode() {
        // The stored code is cleared before the new request is made.
        PromConfig.setPromotionCode("");
        new WithdrawService().fetchPromotionCode();
    }

    private void scheduleSubmitPromotion() {
        // Setting the flag before posting keeps further checks in the 200 ms window from
        // scheduling a second submission.
        promotionSubmitted = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The record is built when the delay ends, so it reflects scroll and touch data at
                // that moment; it is null if detach has cleared the list view, and submitPromotion
                // then returns.
                submitPromotion(buildPromotionRecord());
            }
        }, 200);
    }

    private void submitPromotion(PromotionRecord record) {
        if (getContext() == null || record == null)
            return;
        record.screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        promotionRequester.submitReadRecord(record, new ResultCallback<JSONObject>() {
            @Override
            public void onComplete(RequestContext context, JSONObject jsonObject) {
                // After detach the response is ignored. Otherwise it is always applied to
                // PromConfig, and the toast appears only when the returned RequestContext is null
                // and gain_coins is above 0.
                if (!isAttached()) return;
                PromConfig.applyPromotion(jsonObject);
                if (context == null && jsonObject != null && jsonObject.optInt("gain_coins") > 0) {
                    CoinToast.showCoinToast(getContext(), jsonObject.optInt("gain_coins"));
                    PromotionTracker.track("read_gain_coins");
                }

            }
        });
    }

    private boolean canSubmitPromotion() {
        if (quickView == null || !PromConfig.isPromSwitchOn()) {
            Log.e("", "### can not submit promotion request.");
            return false;
        }

        int webViewHeight = getWebViewHeight();
        // Progress must exceed 0.95 by at least 0.0001: 0.95 itself gives 0 and fails, while 0.951
        // gives 0.001 and passes.
        boolean progressReached = readProgress - 0.95f >= 0.0001f;
        // 页面高度不足一屏时不提交
        return progressReached && !promotionSubmitted && readStarted
                && webViewHeight >= DeviceUtils.getScreenHeight(getContext());
    }

    private PromotionRecord buildPromotionRecord() {
        PromotionRecord record = null;
        if (newsItem != null && listView != null) {
            record = new PromotionRecord();
            record.newsId = newsItem.id;
            record.newsUrl = newsItem.url;
            record.newsType = newsItem.type;
            record.pageIndex = pageIndex;
            record.webViewHeight = getWebViewHeight();
            record.wordCount = countWords();
            record.scrollTime = listView.getScrollTime();
            List<Point> touchUpPoints = listView.getTouchUpRecords();
            // touchCount is the size of the list; with a single touch, firstTouch and lastTouch
            // hold the same point.
            record.touchCount = touchUpPoints.size();
            if (touchUpPoints.size() > 0) {
                Point point = touchUpPoints.get(0);
                record.firstTouch = new int[]{point.x, point.y};
                point = touchUpPoints.get(touchUpPoints.size() - 1);
                record.lastTouch = new int[]{point.x, point.y};
            }
        }
        return record;
    }

    private int countWords() {
        // Counts tokens split on StringTokenizer's default whitespace delimiters, e.g. "a b\nc"
        // gives 3.
        StringTokenizer tokenizer = new StringTokenizer(newsItem.getContentText());
        return tokenizer.countTokens();
    }


    public static void enterCheckInPage() {
        enterCheckInPage("");
    }

    public static void enterCheckInPage(String url) {
        Bundle data = new Bundle();
        // The url key is added only when non-empty, so the no-argument overload posts an empty
        // bundle.
        if (!TextUtils.isEmpty(url)) {
            data.putString("url", url);
        }
        EventMessage message = EventMessage.ofOpenCheckIn(data);
        EventBus.getDefault().post(message);
    }
}
