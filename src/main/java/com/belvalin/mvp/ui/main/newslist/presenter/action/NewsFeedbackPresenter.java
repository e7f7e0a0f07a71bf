/*
 * Collects a user's reasons for hiding a news item and sends them to the server. showFeedback
 * picks the dialog. Topic items get one "not interesting" choice that leads to markNotInterested.
 * Other items get a multi-select list whose picks go through buildReasonJson into submitFeedback.
 * On a successful reply both paths post a NewsItemRequest on the default EventBus and show a
 * success toast, and submitFeedback also dispatches a feedback action. Option text, dialogs and
 * toasts all use the context set in the constructor.
 */
package com.belvalin.mvp.ui.main.newslist.presenter.action;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.dialog.FeedbackDialog;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.net.api.NewsReportApi;
import com.belvalin.action.ActionDispatcher;
import com.belvalin.stats.builder.ActionBuilder;
import com.belvalin.res.R;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.model.NewsItemRequest;
import com.belvalin.utils.toast.ToastUtils;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFeedbackPresenter {
    Context context;
    /**
     * Created once per presenter; markNotInterested and submitFeedback both send through this
     * instance.
     */
    NewsReportApi newsManager = ApiProvider.getNewsReportApi();
    NewsActionPresenter actionPresenter = new NewsActionPresenter();

    public NewsFeedbackPresenter(Context context) {
        this.context = context;
        actionPresenter.attach(this.context, null);
    }

    private void logShieldReason(String reason) {
        // Each call reports the same reason string to two sinks: a Flurry "Shield" event with one
        // "reason" parameter, and AnalyticsEvents.logShield.
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("reason", reason);
        FlurryAgent.logEvent("Shield", eventParams);
        AnalyticsEvents.logShield(reason);
    }

    private List<String> buildFeedbackOptions(final NewsItem newsItem) {
        List<String> feedbackOptions = new ArrayList<>();
        // Four fixed options in this order; only the third depends on the item, ending with its
        // source name.
        feedbackOptions.add(context.getString(R.string.news_repeat));
        feedbackOptions.add(context.getString(R.string.bad_news));
        feedbackOptions.add(context.getString(R.string.news_source) + newsItem.source);
        feedbackOptions.add(context.getString(R.string.topic_not_interesting));
        return feedbackOptions;
    }

    private void markNotInterested(final NewsItem newsItem) {
        newsManager.markNotInterested(newsItem.id, new BooleanCallback() {
            @Override
            public void onResult(RequestContext requestContext, Boolean success) {
                // The reply arrives later; with no context nothing is logged or shown.
                if (NewsFeedbackPresenter.this.context != null) {
                    if (success != null && success) {
                        // Unlike submitFeedback, the reason is logged only after a successful
                        // reply, and it is the plain option text rather than JSON.
                        logShieldReason(context.getString(R.string.topic_not_interesting));
                        postFeedbackEvent(newsItem);
                        ToastUtils.show(NewsFeedbackPresenter.this.context, R.string.feedback_success);
                    } else {
                        ToastUtils.show(NewsFeedbackPresenter.this.context, R.string.feedback_failed);
                    }
                }
            }
        });
    }

    private void postFeedbackEvent(final NewsItem newsItem) {
        NewsItemRequest request = new NewsItemRequest(newsItem);
        // The request wraps the whole item, so subscribers learn which item got feedback; 8 is the
        // only action value this class sets.
        request.action = 8;
        EventBus.getDefault().post(request);
    }

    private void reportFeedback(String newsId, SparseArray<String> selections) {
        ActionDispatcher.getInstance().dispatch(ActionBuilder.buildFeedback(newsId, selections));
    }

    private void showFeedbackDialog(final NewsItem newsItem, final int blockType) {
        final List<String> alternatives = buildFeedbackOptions(newsItem);
        final FeedbackDialog dialog = new FeedbackDialog(context, R.style.news_feedback_dialog_style);
        dialog.setItems(alternatives);
        dialog.setConfirmText(R.string.ok);
        dialog.enableMultiSelect();
        dialog.enableCancel();
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selections are read before the dialog is dismissed, then handed to
                // submitFeedback with blockType.
                submitFeedback(newsItem, dialog.getSelectedItems(), blockType);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showNotInterestedDialog(final NewsItem newsItem, int blockType) {
        final List<String> alternatives = new ArrayList<>();
        alternatives.add(context.getString(R.string.topic_not_interesting));
        final FeedbackDialog dialog = new FeedbackDialog(context, R.style.news_feedback_dialog_style);
        // The single option is never read on confirm: markNotInterested needs only the item.
        dialog.selectMode = 0;
        dialog.setItems(alternatives);
        dialog.setConfirmText(R.string.ok);
        dialog.enableCancel();
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes before the request starts; the outcome appears later as a
                // toast.
                markNotInterested(newsItem);
            }
        });
        dialog.show();
    }

    private void submitFeedback(final NewsItem newsItem, final SparseArray<String> selections, final int blockType) {
        final String content = buildReasonJson(selections);
        newsManager.sendFeedback(newsItem, newsItem.itemType, content, new BooleanCallback() {
            @Override
            public void onResult(RequestContext requestContext, Boolean success) {
                success = success != null ? success : false;
                if (NewsFeedbackPresenter.this.context != null) {
                    // Without a RequestContext the code is 0, which cannot match the special code
                    // below.
                    final int resultCode = requestContext != null ? requestContext.code : 0;
                    // The JSON reason is logged on every reply while context exists, before
                    // success is checked.
                    logShieldReason(content);
                    // result code 20007 is treated as success too
                    if (success || resultCode == 20007) {
                        postFeedbackEvent(newsItem);
                        reportFeedback(newsItem.id, selections);
                        ToastUtils.show(NewsFeedbackPresenter.this.context, R.string.feedback_success);
                    } else {
                        ToastUtils.show(NewsFeedbackPresenter.this.context, R.string.feedback_failed);
                    }
                }
            }
        });
    }

    /**
     * Walks the keys in SparseArray order, which is ascending. Keys below 2 are written bare, and
     * keys 2 and up also carry their value. For example, {0:"a", 3:"b"} gives "0;3:b;", returned
     * as { "reason":"0;3:b;" } with a trailing space. An empty array gives an empty reason.
     */
    public String buildReasonJson(SparseArray array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            int key = array.keyAt(i);
            sb.append(key);
            if (key >= 2) {
                sb.append(":").append(array.get(key));
            }
            sb.append(";");
        }
        // JSONObject.quote escapes the joined text and wraps it in quotes, so values with quote
        // marks still form valid JSON.
        return "{ \"reason\":" + JSONObject.quote(sb.toString()) + " } ";
    }

    public void showFeedback(NewsItem newsItem, int blockType) {
        if (newsItem.isTopic()) {
            showNotInterestedDialog(newsItem, blockType);
        } else {
            showFeedbackDialog(newsItem, blockType);
        }
    }

}
