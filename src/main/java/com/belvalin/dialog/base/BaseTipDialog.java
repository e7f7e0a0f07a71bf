/*
 * Lets a subclass drop the window title and wrap its layout in a frame with a close button on top.
 * Both choices must be made before setContentView(int): the title feature can't be requested once
 * content is set, and the close button is added only when the layout is set.
 */
package com.belvalin.dialog.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A tip dialog: the window title and a close button in the top right corner can each be turned
 * off. Call the setters before setContentView.
 */
public class BaseTipDialog extends BaseDialog {
    private boolean showClose = true;

    public BaseTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setShowTitle(boolean showTitle) {
        // Passing true does nothing, so a title removed here can't be brought back.
        if (!showTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /**
     * Puts the layout in a frame with the close button above it.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Only setContentView(int) is wrapped; the View overloads set content with no close
        // button.
        if (!showClose) {
            super.setContentView(layoutResID);
            return;
        }
        FrameLayout frame = new FrameLayout(getContext());
        // Inflated straight into the frame (attachToRoot true), so the layout's root params
        // resolve against the FrameLayout.
        getLayoutInflater().inflate(layoutResID, frame, true);
        ImageView closeView = new ImageView(getContext());
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setContentDescription(getContext().getString(android.R.string.cancel));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added after the layout, so it is drawn over it in the top-right corner.
        frame.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        super.setContentView(frame);
    }
}
