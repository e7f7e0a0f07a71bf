/*
 * Builds a confirm/cancel prompt from the dialog_popup layout and routes each button through an
 * optional listener before dismissing. Title and message go into the layout's text views, and
 * setTitle also makes the title view visible. A cancel tap records cancelledManually first, so the
 * cancel listener and later callers can tell it apart from other ways the dialog closes.
 */
package com.belvalin.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.res.R;

/**
 * A prompt with a message, an optional title, and a confirm and a cancel button. Either button
 * runs its listener and then closes the dialog.
 */
public class PopupDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    /**
     * Set only by the cancel button and never reset, so it stays true if the dialog is shown
     * again; closing with back or an outside touch leaves it false.
     */
    private boolean cancelledManually = false;

    public PopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup);
        titleView = (TextView) findViewById(R.id.popup_title);
        messageView = (TextView) findViewById(R.id.popup_message);
        findViewById(R.id.popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener runs before dismiss, so it still sees the dialog open.
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
        findViewById(R.id.popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelledManually = true;
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Returns this so calls can be chained, e.g. new PopupDialog(c).setConfirmListener(l).show().
     */
    public PopupDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * True once the user has closed the dialog with its cancel button.
     */
    public boolean wasCancelledManually() {
        return cancelledManually;
    }
}
