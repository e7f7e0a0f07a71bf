/*
 * Base for splash ad views that drives the countdown on the skip label and decides when the splash
 * ends. bind reads the show time; a subclass calls startCountdown once its content is visible;
 * each tick then lowers countdown until it reaches 0. A first ad click pauses the timer, and a
 * second click, or a resume after that click, ends the splash.
 */
package com.belvalin.mvp.ui.splash.ads.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvalin.ads.widgets.AdsImageView;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.mvp.ui.splash.ads.SplashAdConfig;
import com.belvalin.model.CodeHolder;
import com.belvalin.res.R;
import com.belvalin.utils.Logger;

import de.greenrobot.event.EventBus;

/**
 * Shared countdown, skip and click logic. All timers run on SplashActivity.mainHandler. The splash
 * ends by posting CodeHolder.createDefault() on EventBus.
 */
public abstract class BaseAdView<T> implements AdView<T> {

  protected AdsImageView imageView;

  protected int countdown;

  protected TextView skipView;

  protected T ad;
  protected ViewGroup container;
  protected final Bundle analyticsParams = new Bundle();

  /**
   * Set by the first click after the timer starts; only release clears it.
   */
  protected boolean clicked = false;

  /**
   * Guards onAdClick, so clicks before the content is shown are ignored.
   */
  protected boolean timerStarted = false;

  protected Runnable countdownTask = new Runnable() {
    @Override
    public void run() {
      countdown--;
      updateSkipText();
      // e.g. a countdown of 3 ticks to 2, 1 and 0 over three seconds; at 0 the end event is posted
      // and no further tick is scheduled.
      if (countdown <= 0) {
        EventBus.getDefault().post(CodeHolder.createDefault());
      } else {
        SplashActivity.mainHandler.postDelayed(countdownTask, 1000);
      }
    }
  };

  @Override
  public void onResume() {
    Logger.log("", "### resume isClicked : " + clicked);
    if (clicked) {
      // Returning after a click ends the splash 10 ms later: the task lowers 1 to 0 and posts the
      // end event.
      countdown = 1;
      SplashActivity.mainHandler.postDelayed(countdownTask, 10);
    }
  }

  @Override
  public void bind(ViewGroup adContainer, T adData) {
    container = adContainer;
    ad = adData;
    countdown = SplashAdConfig.getInstance().getShowTimeSeconds();
  }

  public void onAdClick() {
    if (timerStarted) {
      Logger.log("", "### clickAd isClicked : " + clicked);
      if (clicked) {
        EventBus.getDefault().post(CodeHolder.createDefault());
      } else {
        clicked = true;
        // Clearing every callback stops the countdown while the clicked content is open; it also
        // drops any other message pending on that handler.
        SplashActivity.mainHandler.removeCallbacksAndMessages(null);
      }
    }
  }

  protected void startCountdown() {
    // Cleared first so that a repeated call does not leave two ticks running each second.
    SplashActivity.mainHandler.removeCallbacksAndMessages(null);
    SplashActivity.mainHandler.postDelayed(countdownTask, 1000);
    timerStarted = true;
  }

  protected void updateSkipText() {
    if (skipView != null) {
      try {
        skipView.setText(String.format(skipView.getContext().getString(R.string.click_skip_ad), countdown));
      } catch (Exception e) {
        skipView.setText(R.string.click_skip_ad);
      }
    }
  }

  protected void onSkipClicked() {
    AnalyticsEvents.logEvent("splash_click_skip", analyticsParams);
    SplashActivity.mainHandler.removeCallbacksAndMessages(null);
    EventBus.getDefault().post(CodeHolder.createDefault());
  }

  @Override
  public void release() {

    if (imageView != null) {
      imageView.setImageBitmap(null);
    }

    if (container != null) {
      container.removeAllViews();
    }
    // Resetting clicked keeps a later onResume from ending the splash.
    clicked = false;
    container = null;
  }
}
