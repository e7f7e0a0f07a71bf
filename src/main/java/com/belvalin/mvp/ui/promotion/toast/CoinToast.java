/*
 * Shows custom long-duration toasts for coin rewards by inflating a layout, filling its text views
 * and positioning the toast. showCoinToast places a compact "+coin" toast at the bottom left.
 * showPromotionToast centers a larger one with an optional title, a message and a prefixed coin
 * count, and showCoinToastByRes feeds it text from a string resource with a "+" prefix and no
 * title.
 */
package com.belvalin.mvp.ui.promotion.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

/**
 * 仅用于显示奖励信息
 */

public class CoinToast {

    /**
     * 阅读完文章的 toast 一样
     */
    public static void showCoinToast(Context context, int coin) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        // The offsets are converted from dp to pixels so the spacing scales with screen density:
        // 14dp from the left edge and 65dp from the bottom.
        toast.setGravity(Gravity.BOTTOM | Gravity.LEFT, DeviceUtils.dipToPx(context, 14.0F), DeviceUtils.dipToPx(context, 65.0F));
        View toastView = LayoutInflater.from(context).inflate(R.layout.read_complete_coin_toast_layout, null);
        ((TextView) toastView.findViewById(R.id.coin_tv)).setText("+" + String.valueOf(coin));
        toast.setView(toastView);
        toast.show();
    }

    public static void showCoinToastByRes(Context context, int resId, int coin) {
        // Passes an empty title, so the title row is hidden.
        showPromotionToast(context, "", "+", context.getString(resId), coin);
    }

    /**
     * @param prefix e.g. +
     * @param text   e.g. 今日签到: ...
     */
    public static void showPromotionToast(Context context, String title, String prefix, String text, int coin) {
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View toastView = LayoutInflater.from(context).inflate(R.layout.promotion_coin_toast_layout, null);
        TextView toastTv = toastView.findViewById(R.id.toast_tv);
        toastTv.setText(text);
        TextView titleTv = toastView.findViewById(R.id.title_tv);
        titleTv.setText(title);
        // An empty or null title collapses the title row with GONE, so it takes no space in the
        // toast.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        ((TextView) toastView.findViewById(R.id.coin_tv)).setText(prefix + coin);
        toast.setView(toastView);
        toast.show();
    }
}
