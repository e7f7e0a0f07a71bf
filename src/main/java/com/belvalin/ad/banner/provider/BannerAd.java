/*
 * Contract for one banner ad source: set up with a context and placement, given a listener, asked
 * for an ad, told of pause, resume and destroy, and asked for the view to show.
 */
package com.belvalin.ad.banner.provider;

import android.content.Context;
import android.view.View;

import com.belvalin.ad.banner.BannerAdListener;

public interface BannerAd {
    /**
     * 初始化
     * @param placement 广告位置, 如 promo_, related_, summary_
     */
    void init(Context ctx, String placement);

    void setListener(BannerAdListener listener);

    void requestAd(int timeoutInSeconds);

    void onPause();

    void onResume();

    void destroy();

    View getView();
}
