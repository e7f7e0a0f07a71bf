/*
 * Shows a guide dialog over a detail screen with an ok and a no button, and tracks each button
 * press and each show through PromotionTracker. Ok forwards the click to the listener passed in,
 * and no closes the dialog. While the dialog is shown it moves the supplied shareLayout up by
 * 80dp, and dismiss moves it back to offset 0 through HDImagePresenter.animShareLayout.
 */
package com.belvalin.dialog.promotions;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.belvalin.dialog.base.BaseGuideDialog;
import com.belvalin.mvp.ui.newsdetail.presenter.HDImagePresenter;
import com.belvalin.mvp.ui.promotion.tracking.PromotionTracker;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

public class PromDetailGuideDialog extends BaseGuideDialog {
    private View.OnClickListener okClickListener;
    private View shareLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.prom_detail_guide_dialog;
    }

    /**
     * No data is loaded; the dialog's state comes entirely from the constructor.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews() {
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the ok button does not dismiss the dialog itself.
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
                PromotionTracker.track("detail_guide_ok");
            }
        });
        findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PromotionTracker.track("detail_guide_cancel");
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Offset 0 is used after the dialog closes to undo the shift applied in show.
        HDImagePresenter.animShareLayout(shareLayout, 0);
    }

    @Override
    public void show() {
        super.show();
        PromotionTracker.track("detail_guide_show");
        // The 400 ms translationY animation runs only when the layout exists and is on screen, but
        // animShareLayout below is called either way with the same offset of minus 80dp.
        if (shareLayout != null && shareLayout.isShown()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(shareLayout, "translationY", -DeviceUtils.dipToPx(getContext(), 80));
            animator.setDuration(400);
            animator.start();
        }
        HDImagePresenter.animShareLayout(shareLayout, -DeviceUtils.dipToPx(getContext(), 80));
    }

    public PromDetailGuideDialog(Context context, View shareLayout, View.OnClickListener okClickListener) {
        // Theme 0 is passed through to the base dialog.
        super(context, 0);
        this.shareLayout = shareLayout;
        this.okClickListener = okClickListener;
    }
}
