/*
 * Facebook native ad row that shows the ad in a MediaView. bindImage runs the parent image load,
 * then sizes the media view to the screen and attaches a listener that logs clicks. It then hands
 * the ad to the media view and tags itemView with the ad object.
 */
package com.belvalin.adapters.vh.recycler.news.nativead;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.belvalin.beans.NativeAdItem;
import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.Logger;

public class FacebookMediaAdViewHolder extends FacebookNativeAdViewHolder {

    private MediaView mediaView;
    private LinearLayout.LayoutParams mediaParams;

    public FacebookMediaAdViewHolder(View itemView) {
        super(itemView);
        itemView.setVisibility(View.VISIBLE);
        mediaView = findView(R.id.news_mediaview);
    }

    @Override
    protected void adjustTitleLines(TextView titleTv, TextView descTv) {
    }

    @Override
    protected void bindImage(NativeAdItem nativeAd) {
        super.bindImage(nativeAd);

        // nativeAdData must be a Facebook NativeAd, or the cast throws.
        NativeAd nativeAdData =
                (NativeAd) nativeAd.nativeAdData;
        sizeMediaView(nativeAdData);

        nativeAdData.a(false);
        nativeAdData.setAdListener(new FbAdClickListener() {

            @Override
            public void onAdClicked(Ad ad) {
                Logger.debug("FacebookMediaAdViewHolder", "### onAdClicked : " + ad.toString());
                // Keeps the parent's click reporting after the debug log.
                super.onAdClicked(ad);
            }
        });
        mediaView.setNativeAd(nativeAdData);
        itemView.setTag(nativeAdData);
    }

    private void sizeMediaView(NativeAd nativeAd) {
        NativeAd.Image nativeImage = nativeAd.c();

        int width;
        int height;

        // If nativeImage is null, the screen width and a height of 300 stand in as the source
        // size.
        if (nativeImage != null) {
            width = nativeImage.getWidth();
            height = nativeImage.getHeight();
        } else {
            width = DeviceUtils.getScreenWidth(getContext());
            height = 300;
        }

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int newWidth = screenWidth - DeviceUtils.dipToPx(getContext(), 30);
        int maxHeight = metrics.heightPixels / 3;

        // The media view's parent must give it LinearLayout.LayoutParams.
        mediaParams = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
        mediaParams.width = newWidth;
        // The height keeps the source ratio, capped at a third of the screen height. For example,
        // width 990 and a 1200x627 source give 517, under a 640 cap on a 1920-tall screen.
        int newHeight = newWidth * height / width;
        if (newHeight > maxHeight) {
            newHeight = maxHeight;
        }
        mediaParams.height = newHeight;

        mediaView.setLayoutParams(mediaParams);
    }
}
