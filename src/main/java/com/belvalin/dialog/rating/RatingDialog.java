/*
 * Builds a title-less rating prompt from dialog_rating with three buttons, each ending in dismiss.
 * Rate opens the store page for this app's own package name through StoreLauncher, and feedback
 * calls the optional listener first.
 */
package com.belvalin.dialog.rating;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.res.R;
import com.belvalin.utils.store.StoreLauncher;

/**
 * Asks the user to rate the app: "rate" opens the app's store page, "feedback" runs the feedback
 * listener, "later" only closes the dialog. Each button closes it.
 */
public class RatingDialog extends BaseDialog {
    /**
     * Optional; when null the feedback button only closes the dialog.
     */
    private View.OnClickListener feedbackListener;

    public RatingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rating);
        findViewById(R.id.rating_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPackageName gives the installed app's own id, so the page opened is this
                // app's.
                StoreLauncher.openStorePage(getContext(), getContext().getPackageName());
                dismiss();
            }
        });
        findViewById(R.id.rating_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedbackListener != null) {
                    // Called before dismiss, with the clicked button as v.
                    feedbackListener.onClick(v);
                }
                dismiss();
            }
        });
        findViewById(R.id.rating_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnFeedbackClickListener(View.OnClickListener listener) {
        // Can be set or replaced at any time before the tap, since the click reads the field.
        this.feedbackListener = listener;
    }
}
