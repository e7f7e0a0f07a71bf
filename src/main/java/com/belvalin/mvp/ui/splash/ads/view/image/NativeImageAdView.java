/*
 * Splash view for a NativeAd image. bind inflates the layout into the container, keeps it
 * invisible and starts loading the bitmap from ad.url. When the bitmap arrives, showImage makes
 * the container visible, starts the countdown, logs analytics that include the load time, and
 * hands the ad and bitmap to the image view. The ad's click and click-failure events come back
 * through its listener, and clicks count only for ads that carry a source.
 */
package com.belvalin.mvp.ui.splash.ads.view.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.ads.AdImageLoader;
import com.belvalin.ads.NativeAd;
import com.belvalin.ads.callback.NativeAdListener;
import com.belvalin.ads.callback.LoadCallback;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.model.CodeHolder;
import com.belvalin.mvp.ui.splash.ads.view.BaseAdView;
import com.belvalin.res.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class NativeImageAdView extends BaseAdView<NativeAd> {


  private long loadStartTime;

  @Override
  public void bind(ViewGroup adContainer, NativeAd adData) {
    super.bind(adContainer, adData);

    // analytics.
    analyticsParams.putString("type", "belvalin");
    LayoutInflater.from(adContainer.getContext())
        .inflate(R.layout.splash_image_ad_layout, adContainer, true);

    // hidden until the image is loaded.
    adContainer.setVisibility(View.INVISIBLE);
    imageView = adContainer.findViewById(R.id.ad_imageview);
    skipView = adContainer.findViewById(R.id.skip_tv);
    skipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSkipClicked();
      }
    });

    if (ad != null) {
      AnalyticsEvents.logEvent("splash_loaded_ad", analyticsParams);
      // The loaders store the show time in priority, so it replaces the config value set by
      // super.bind.
      this.countdown = ad.priority;
      this.loadStartTime = System.currentTimeMillis();
      // The callback holds this view only weakly, so the pending load does not keep it alive.
      AdImageLoader.getInstance().loadBitmap(ad.url, new BitmapCallback(this));
    }
  }

  private void showImage(Bitmap bitmap) {


    // Once release has cleared the container, a late bitmap is ignored.
    if (ad != null && container != null && imageView != null) {

      startCountdown();
      AnalyticsEvents.logEvent("splash_show_ad", analyticsParams);
      // Time from the start of the bitmap request in bind until now, logged as the
      // splash_loaded_img value.
      final long loadTime = System.currentTimeMillis() - loadStartTime;
      Bundle params = new Bundle();
      params.putLong("value", loadTime);
      params.putAll(analyticsParams);
      AnalyticsEvents.logEvent("splash_loaded_img", params);

      container.setVisibility(View.VISIBLE);
      // Clamps a negative priority for the label; e.g. a priority of -2 shows 0, and the first
      // tick, one second later, ends the splash.
      countdown = Math.max(0, countdown);
      updateSkipText();

      ad.setListener(new NativeAdListener() {

        @Override
        public void onAdShown(NativeAd ad) {

        }

        @Override
        public void onAdClicked(NativeAd ad) {
          NativeImageAdView.this.onAdClick();
        }

        @Override
        public void onAdClickFailed() {
          // A failed click ends the splash at once.
          EventBus.getDefault().post(CodeHolder.createDefault());
        }
      });

      imageView.setAd(ad, bitmap);
    }
  }

  @Override
  public void onAdClick() {
    // Ads without a source ignore clicks, so their countdown keeps running.
    if (ad != null && !TextUtils.isEmpty(ad.source)) {
      super.onAdClick();
    }
  }

  static class BitmapCallback extends LoadCallback {


    /**
     * Weak reference, so a view that is gone before the bitmap arrives gets no call.
     */
    protected final WeakReference<NativeImageAdView> viewRef;

    public BitmapCallback(NativeImageAdView adView) {
      this.viewRef = new WeakReference<>(adView);
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
      if (viewRef != null && viewRef.get() != null) {
        viewRef.get().showImage(bitmap);
      }
    }
  }
}
