/*
 * Prefills the contact field and contact type from FeedbackConfig and refuses blank text. It
 * stores the contact and type before sending through the news report API. The submit button is
 * disabled while a request is in flight and re-enabled on failure, so only one send is pending at
 * a time.
 */
package com.belvalin.mvp.ui.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvalin.callback.BooleanCallback;
import com.belvalin.config.FeedbackConfig;
import com.belvalin.mvp.ui.BaseActionBarActivity;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.res.R;
import com.belvalin.utils.toast.ToastUtils;

/**
 * The user's feedback on the app: a text, and how to reach the user (an email address or a phone
 * number), which is kept for the next time. The screen closes once the server has the feedback.
 */
public class FeedbackActivity extends BaseActionBarActivity {

    private EditText contentEdit;
    private EditText contactEdit;
    private RadioGroup contactTypeGroup;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        ((TextView) findViewByIdAndCast(R.id.toolbar_title)).setText(R.string.app_feedback_title);
        contentEdit = findViewByIdAndCast(R.id.feedback_content);
        contactEdit = findViewByIdAndCast(R.id.feedback_contact);
        contactTypeGroup = findViewByIdAndCast(R.id.feedback_contact_type);
        submitButton = findViewByIdAndCast(R.id.feedback_submit);

        contactEdit.setText(FeedbackConfig.getInstance().getContact());
        // Only a stored "phone" checks the phone button; any other or missing value checks email.
        contactTypeGroup.check("phone".equals(FeedbackConfig.getInstance().getContactType())
                ? R.id.feedback_type_phone : R.id.feedback_type_email);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // Text that is only whitespace counts as empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, R.string.app_feedback_empty);
            return;
        }
        // Any checked id other than phone, including none, sends "email".
        String contactType = contactTypeGroup.getCheckedRadioButtonId() == R.id.feedback_type_phone ? "phone" : "email";
        String contact = contactEdit.getText().toString().trim();
        // Saved before the request, so the contact is kept even when the send fails.
        FeedbackConfig.getInstance().setContactType(contactType);
        FeedbackConfig.getInstance().setContact(contact);

        // Stops repeated taps until the answer comes back.
        submitButton.setEnabled(false);
        ApiProvider.getNewsReportApi().sendAppFeedback(content, contactType, contact, new BooleanCallback() {
            @Override
            public void onResult(RequestContext context, Boolean value) {
                // A closing screen gets no toast and no button change.
                if (isFinishing()) {
                    return;
                }
                // A null answer counts as failure, the same as false.
                if (value != null && value) {
                    ToastUtils.show(FeedbackActivity.this, R.string.app_feedback_sent);
                    finish();
                } else {
                    ToastUtils.show(FeedbackActivity.this, R.string.feedback_failed);
                    submitButton.setEnabled(true);
                }
            }
        });
    }
}
