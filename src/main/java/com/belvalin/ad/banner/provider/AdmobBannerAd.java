/*
 * Adapts the Google Mobile Ads AdView to the BannerAd contract. BaseBannerAd.init picks the unit
 * id for the placement through the fetch methods and then calls createView. createView builds a
 * standard BANNER-size AdView and bridges its callbacks to the BannerAdListener. requestAd loads
 * an ad and logs request analytics, while pause, resume and destroy are passed on to the AdView.
 */
package com.belvalin.ad.banner.provider;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.belvalin.ad.banner.BannerAdConfig;
import com.belvalin.res.R;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.utils.Logger;

public class AdmobBannerAd extends BaseBannerAd {
    private AdView adView;

    private void logRequest() {
        // With placement "promo_" this event is "admob_promo_banner_req"; a second, shared
        // "banner_req_total" event carries the placement as "location".
        String eventActionName = "admob_" + placement + "banner_req";
        AnalyticsEvents.logEventName(eventActionName);
        BannerAdConfig.getInstance().logDebug("发送banner事件：" + eventActionName);

        Bundle bundle = new Bundle();
        bundle.putString("location", placement);
        AnalyticsEvents.logEvent("banner_req_total", bundle);
        BannerAdConfig.getInstance().logDebug("------总banner事件：banner_req_total， 参数： "  + placement);
    }

    @Override
    protected String fetchDetailUnitId() {
        // A unit id from remote config wins; an empty one falls back to the bundled string
        // resource.
        String unitId = BannerAdConfig.getInstance().getDetailUnitId();
        if (TextUtils.isEmpty(unitId)) {
            unitId = getStringRes(R.string.admob_detail_banner_unit_id);
        }
        return unitId;
    }

    @Override
    protected String fetchPromUnitId() {
        String unitId = BannerAdConfig.getInstance().getPromUnitId();
        if (TextUtils.isEmpty(unitId)) {
            unitId = getStringRes(R.string.admob_prom_banner_unit_id);
        }
        return unitId;
    }


    @Override
    public void requestAd(int timeout) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        logRequest();
    }

    @Override
    protected String fetchSummaryUnitId() {
        // Summary placements always use the resource id; there is no config override.
        return getStringRes(R.string.admob_detail_summary_unit_id);
    }

    @Override
    protected void createView() {
        adView = new AdView(context.getApplicationContext());
        adView.setAdSize(AdSize.BANNER);
        Log.e("", "### admob banner : " + unitId + " for " + placement);
        // unitId is already set here because init fetches it before calling createView.
        adView.setAdUnitId(unitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // An opened ad is reported to the listener as a click.
                super.onAdOpened();
                Logger.debug("AdmobBannerAdView", "onAdOpened");

                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.debug("AdmobBannerAdView", "onAdFailedToLoad: " + errorCode);

                if (listener != null) {
                    // The SDK error code is passed on with an empty message.
                    listener.onError(errorCode, "");
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.debug("AdmobBannerAdView", "onAdLoaded");
                if (listener != null) {
                    // Passes this wrapper, not the AdView, so the listener can reach getView and
                    // the lifecycle methods.
                    listener.onLoaded(AdmobBannerAd.this);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Logger.debug("AdmobBannerAdView", "onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                Logger.debug("AdmobBannerAdView", "onAdLeftApplication");
            }

        });
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void destroy() {
        // The base call clears the listener first, so AdView callbacks raised after this point are
        // not forwarded.
        super.destroy();
        if (adView != null) {
            adView.destroy();
            context = null;
        }
    }

    @Override
    public View getView() {
        return adView;
    }
}
