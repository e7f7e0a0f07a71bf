/*
 * Shows a dialog that lets the user withdraw a balance from one of two accounts, "fb" or "device",
 * whose figures come from a JSON object. The constructor builds the views, fills them from that
 * JSON, picks a default account and then attaches the presenter. The chosen account is held only
 * in fbRadioView's selected flag, which the withdraw button reads and passes to
 * PromBalancePresenter.submit. The presenter reports back through onWithdrawSuccess or
 * onWithdrawFailure. Dismissing the dialog always detaches the presenter.
 */
package com.belvalin.dialog.promotions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvalin.dialog.base.BaseDialog;
import com.belvalin.model.EventMessage;
import com.belvalin.res.R;
import com.belvalin.session.SessionManager;
import com.belvalin.utils.toast.ToastUtils;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class PromBalanceDialog extends BaseDialog implements PromBalanceView {

    private ImageView deviceRadioView;
    private TextView deviceUserInfoView;
    private TextView deviceCashInfoView;
    private ImageView fbRadioView;
    private View fbInfoLayout;
    private TextView fbUserInfoView;
    private TextView fbCashInfoView;
    private PromBalancePresenter presenter = new PromBalancePresenter();
    private View promDivideLine;
    /**
     * Set only when a withdrawal succeeds, so after the dialog closes isSubmitted tells callers
     * whether the close came from a real withdrawal.
     */
    private boolean submitted = false;

    private JSONObject userData;

    public PromBalanceDialog(Context context, JSONObject data) {
        super(context, R.style.share_dialog_style);
        userData = data;
        initViews();
        setCanceledOnTouchOutside(false);
        // Attach comes after the views are built, and submit does nothing until it has run.
        presenter.attach(context, this);
    }

    /**
     * Only fbRadioView's selected flag is toggled, and the device image only has its drawable
     * swapped, so fbRadioView.isSelected() is the single source of the current choice.
     */
    private void updateRadioSelection(boolean isFbAccount) {
        if (isFbAccount) {
            fbRadioView.setImageResource(R.drawable.check_or_selected);
            fbRadioView.setSelected(true);
            deviceRadioView.setImageResource(R.drawable.radio_button_normal);
        } else {
            fbRadioView.setImageResource(R.drawable.radio_button_normal);
            fbRadioView.setSelected(false);
            deviceRadioView.setImageResource(R.drawable.check_or_selected);
        }
    }

    private void initViews() {
        setContentView(R.layout.promotion_balance_dialog);
        deviceUserInfoView = (TextView) findViewById(R.id.device_user_info_tv);
        deviceCashInfoView = (TextView) findViewById(R.id.device_cash_info_tv);
        deviceRadioView = (ImageView) findViewById(R.id.device_radio_imageview);
        fbUserInfoView = (TextView) findViewById(R.id.fb_user_info_tv);
        fbCashInfoView = (TextView) findViewById(R.id.fb_cash_info_tv);
        fbRadioView = (ImageView) findViewById(R.id.fb_radio_imageview);
        promDivideLine = findViewById(R.id.prom_divide_line_view);
        fbInfoLayout = findViewById(R.id.fb_info_layout);
        fbInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRadioSelection(true);
            }
        });
        findViewById(R.id.device_info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRadioSelection(false);
            }
        });
        findViewById(R.id.withdraw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true withdraws from the "fb" account and false from "device".
                presenter.submit(fbRadioView.isSelected());
            }
        });
        bindData();
    }

    private void bindData() {
        // With null data nothing is bound and no default is chosen, so fbRadioView stays
        // unselected and a withdraw goes to "device" unless the user taps the fb row.
        if (userData != null) {
            float fbCash = PromBalancePresenter.optValue(userData, "fb", "revenue");
            float fbCoins = PromBalancePresenter.optValue(userData, "fb", "coins");
            float deviceCash = PromBalancePresenter.optValue(userData, "device", "revenue");
            float deviceCoins = PromBalancePresenter.optValue(userData, "device", "coins");
            // optValue returns 0 for a missing "fb" object or missing fields, so an absent fb
            // account is hidden the same way as an empty one.
            if (fbCash == 0 && fbCoins == 0) {// no fb balance: hide the fb option
                fbInfoLayout.setVisibility(View.GONE);
                promDivideLine.setVisibility(View.GONE);
                updateRadioSelection(false);
            } else {
                fbUserInfoView.setText(getContext().getString(R.string.fb_account) + ": " + SessionManager.getInstance().getCurrentUser().name);
                // append adds to any text the layout already holds rather than replacing it.
                fbCashInfoView.append(getContext().getString(R.string.coins) + ": " + fbCoins);
                // fb is preselected when its combined value is at least the device's; for example
                // fb 1 cash plus 500 coins is 3, device 2.5 cash is 2.5, so fb is chosen.
                updateRadioSelection(PromBalancePresenter.isFbAccountRicher(fbCash, fbCoins, deviceCash, deviceCoins));
            }
            deviceUserInfoView.setText(R.string.anony_account);
            deviceCashInfoView.append(getContext().getString(R.string.coins) + ": " + deviceCoins);
        }
    }

    /**
     * Left empty so the back key cannot close the dialog; it closes only after a successful
     * withdrawal or through code that calls dismiss.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWithdrawSuccess() {
        this.submitted = true;
        // The retry-load event is posted before dismiss, while the dialog is still attached.
        EventBus.getDefault().post(EventMessage.ofRetryLoad());
        dismiss();
    }

    @Override
    public void onWithdrawFailure() {
        ToastUtils.show(getContext(), R.string.failed);
    }

    public boolean isSubmitted() {
        return submitted;
    }

    @Override
    public void dismiss() {
        presenter.detach();
        super.dismiss();
    }

}
