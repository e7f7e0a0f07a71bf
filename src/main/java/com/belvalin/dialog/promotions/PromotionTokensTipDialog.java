/*
 * Shows a one-button tip dialog that only its "get it" button closes.
 */
package com.belvalin.dialog.promotions;

import android.content.Context;
import android.view.View;

import com.belvalin.dialog.base.BaseTipDialog;
import com.belvalin.res.R;

public class PromotionTokensTipDialog extends BaseTipDialog {

    public PromotionTokensTipDialog(Context context) {
        this(context, R.style.share_dialog_style);
    }

    public PromotionTokensTipDialog(Context context, int theme) {
        super(context, theme);
        // No title and no close control.
        this.setShowTitle(false);
        this.setShowClose(false);
        // Touching outside does not close it, which leaves the "get it" button as the way out
        // offered in the layout.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_promotion_50tokens_tip);
        View getItButton = findViewById(R.id.dialog_promotion_50tokens_tips_get_it);
        getItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses the dialog; it records nothing.
                dismiss();
            }
        });
    }
}
