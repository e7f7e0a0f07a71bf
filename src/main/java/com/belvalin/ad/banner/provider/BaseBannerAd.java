/*
 * Shared base for banner providers. init stores the context and placement, resolves the unit id
 * for that placement through subclass hooks, then has the subclass build its view. Lifecycle
 * methods do nothing by default, and destroy drops the context and listener.
 */
package com.belvalin.ad.banner.provider;

import android.content.Context;

import com.belvalin.ad.banner.BannerAdListener;

public abstract class BaseBannerAd implements BannerAd {
    protected Context context;
    protected BannerAdListener listener;
    protected String unitId = "";
    protected String placement;


    @Override
    public final void init(Context ctx, String placement) {
        // A null context skips all setup, leaving unitId empty and no view created.
        if (ctx != null) {
            this.context = ctx;
            this.placement = placement;

            // placement must not be null, since a switch on a null String throws
            // NullPointerException; an unrecognised placement uses the promo unit id.
            switch (this.placement) {
                case "promo_":
                    unitId = fetchPromUnitId();
                    break;
                case "related_":
                    unitId = fetchDetailUnitId();
                    break;
                case "summary_":
                    unitId = fetchSummaryUnitId();
                    break;
                default:
                    unitId = fetchPromUnitId();
                    break;
            }
            createView();
        }
    }

    @Override
    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    protected abstract String fetchDetailUnitId();

    protected abstract String fetchPromUnitId();

    /**
     * Subclasses without a summary unit get an empty id.
     */
    protected String fetchSummaryUnitId() {
        return "";
    }

    protected abstract void createView();

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroy() {
        context = null;
        listener = null;
    }

    protected String getStringRes(int id) {
        // Returns an empty string once destroy has cleared the context.
        return context == null ? "" : context.getString(id);
    }

}
