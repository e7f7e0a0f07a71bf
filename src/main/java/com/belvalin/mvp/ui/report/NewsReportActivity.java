/*
 * The presenter is attached in initPresenters and detached in onDestroy. Between them, submit
 * builds the reason text and sends it with the record and email through ReportPresenter.doReport.
 * Only a success closes the screen; a failed report leaves the form as it was, with no message
 * from this class.
 */
package com.belvalin.mvp.ui.report;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvalin.beans.statistic.NewsReadRecord;
import com.belvalin.callback.BooleanCallback;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.mvp.ui.main.newslist.presenter.action.ReportPresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.res.R;
import com.belvalin.utils.toast.ToastUtils;
import com.simple.mvp.MvpView;

/**
 * Reports a news item, from the "news_read_record" extra: the reader picks a reason, may add
 * details and an email, and sends it. The screen closes once the server has taken the report.
 */
public class NewsReportActivity extends BaseActionBarActivity implements MvpView {

    private final ReportPresenter reportPresenter = new ReportPresenter();
    private NewsReadRecord record;
    private RadioGroup reasonGroup;
    private EditText detailInput;
    private EditText emailInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_report;
    }

    @Override
    protected void initPresenters() {
        reportPresenter.attach(this, this);
    }

    @Override
    protected void initData() {
        record = getIntent().getParcelableExtra("news_read_record");
        // Without a record the screen closes before any view is wired, so submit never runs with a
        // null record.
        if (record == null) {
            finish();
            return;
        }
        ((TextView) findViewByIdAndCast(R.id.toolbar_title)).setText(R.string.report_title);
        reasonGroup = findViewByIdAndCast(R.id.report_reasons);
        detailInput = findViewByIdAndCast(R.id.report_detail);
        emailInput = findViewByIdAndCast(R.id.report_email);
        findViewByIdAndCast(R.id.report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The reason sent is the chosen reason's text, then the details when the reader wrote some.
     */
    private void submit() {
        int checkedId = reasonGroup.getCheckedRadioButtonId();
        // NO_ID means no reason is picked, so the report is not sent.
        if (checkedId == View.NO_ID) {
            ToastUtils.show(this, R.string.report_choose_reason);
            return;
        }
        // The checked id is a child of the group, read as a TextView for its label.
        String reason = ((TextView) findViewByIdAndCast(checkedId)).getText().toString();
        String detail = detailInput.getText().toString().trim();
        if (!detail.isEmpty()) {
            // Example: reason "Spam" and details "  fake link " give "Spam: fake link"; blank
            // details give just "Spam".
            reason = reason + ": " + detail;
        }
        // The trimmed email is sent even when empty.
        reportPresenter.doReport(record, reason, emailInput.getText().toString().trim(), new BooleanCallback() {
            @Override
            public void onResult(RequestContext context, Boolean success) {
                if (success) {
                    ToastUtils.show(NewsReportActivity.this, R.string.report_sent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        reportPresenter.detach();
        super.onDestroy();
    }
}
