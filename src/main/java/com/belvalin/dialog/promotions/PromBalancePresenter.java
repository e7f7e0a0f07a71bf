/*
 * Holds the balance rules and the withdraw request behind PromBalanceDialog. The static helpers
 * read numbers from a JSON object of the form {type: {field: number}} and compare or test the "fb"
 * and "device" accounts. submit shows a progress dialog, calls WithdrawService and passes the
 * boolean result to the attached view. The progress dialog field is shared by submit, its callback
 * and detach, and each of them dismisses it.
 */
package com.belvalin.dialog.promotions;

import android.app.ProgressDialog;
import android.util.Log;

import com.belvalin.callback.BooleanCallback;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.WithdrawService;

import org.json.JSONObject;

public class PromBalancePresenter extends BasePresenter<PromBalanceView> {
    ProgressDialog progressDialog;
    WithdrawService withdrawService = new WithdrawService();

    /**
     * 比较fb与device哪个账号更多金币
     * @return fb账号金币更多返回true，什么都相同时返回true，device多返回false
     */
    public static boolean isFbAccountRicher(float fbCash, float fbCoins, float deviceCash, float deviceCoins) {
        // Coins count as cash at 250 coins per unit, so 500 coins add 2.
        float fb = fbCash + (fbCoins / 250);
        float device = deviceCash + (deviceCoins / 250);
        // A fb lead greater than 0 but under 0.001 returns false unless the two values are exactly
        // equal.
        return  fb == device || fb - device >= 0.001F;
    }

    /**
     * Unlike the float overload, this one compares only coins and ignores revenue; it returns
     * false when "fb" is absent and on a tie.
     */
    public static boolean isFbAccountRicher(JSONObject data) {
        if (data != null && data.has("fb")) {
            float fbCoins = optValue(data, "fb", "coins");
            float deviceCoins = optValue(data, "device", "coins");
            Log.e("", "### c -> fb : " + fbCoins + ", d : " + deviceCoins);
            return fbCoins > deviceCoins;
        }
        return false;
    }

    /**
     * Returns 0 when the type object is missing, or when the field is missing or not a number,
     * because optDouble falls back to the given default.
     */
    public static float optValue(JSONObject data, String type, String field) {
        JSONObject account = data.optJSONObject(type);
        if (account != null) {
            return (float) account.optDouble(field, 0);
        }
        return 0;
    }

    /**
     * Coins are cut to int, so 0.5 coins counts as 0. For example, cash 30 with 0 coins gives
     * false, cash 60 gives true, and any whole coin count other than 0 gives true.
     */
    public static boolean shouldShowAccountDialog(JSONObject data) {
        if (data != null) {
            float cash = optValue(data, "device", "revenue");
            int coins = (int) optValue(data, "device", "coins");
            return (cash == 0 && coins == 0) ? false : (cash > 50 || coins != 0);
        }
        return false;
    }

    @Override
    public void detach() {
        // Closes any progress dialog that is still on screen so it does not outlive the dialog
        // that opened it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.detach();
    }

    public void submit(boolean fbAccount) {
        // Without an attached view the click is ignored and no request is sent.
        if (isAttached()) {
            // Closes an earlier spinner so repeated clicks leave only one on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(getContext());
            progressDialog.show();
            withdrawService.withdraw(fbAccount ? "fb" : "device", new BooleanCallback() {
                @Override
                public void onResult(RequestContext context, Boolean success) {
                    // Dismisses whatever dialog the field holds now, which can be a newer one if
                    // submit ran again.
                    progressDialog.dismiss();
                    // After detach the view is gone and the result is dropped.
                    if (getView() != null) {
                        // A null result counts as failure.
                        if (success != null && success) {
                            getView().onWithdrawSuccess();
                        } else {
                            getView().onWithdrawFailure();
                        }
                    }
                }
            });
        }
    }

}
