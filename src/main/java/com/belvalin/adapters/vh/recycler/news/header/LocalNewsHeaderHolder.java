/*
 * Shows a list header with the chosen city and a weather card. The constructor finds the views and
 * wires the clicks. After that, content arrives only through setLocation and setWeather, because
 * bind and dispatchItemClick are empty. setWeather fills in temperatures, a localized description,
 * the update time and an icon, and hides the card for missing or stale data. The description
 * bundles and the language are static, so all holders share them. Clicks open the city picker when
 * a network is available, or the weather page in a browser.
 */
package com.belvalin.adapters.vh.recycler.news.header;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.belvalin.adapters.vh.recycler.news.NewsViewHolder;
import com.belvalin.beans.LocalNews;
import com.belvalin.beans.NewsItem;
import com.belvalin.callback.ItemCallback;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.localnews.SelectCityActivity;
import com.belvalin.mvp.ui.main.newslist.utils.ImageOptions;
import com.belvalin.mvp.ui.viewsource.BrowserActivity;
import com.belvalin.res.R;
import com.belvalin.analytics.AnalyticsEvents;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.ResourceBundles;
import com.belvalin.utils.time.RelativeTimeFormatter;
import com.belvalin.utils.time.UtcRelativeTimeFormatter;
import com.belvalin.utils.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LocalNewsHeaderHolder extends NewsViewHolder {

  private View locationLayout, weatherLayout;
  private TextView changeText, chooseText;
  private TextView updateTimeText, tempHigh, tempLow, tempNow, primaryText, detailText;
  private ImageView weatherIcon;
  /**
   * Last value given to bindWeather; onWeatherClick and bindWeatherIcon read it, and while it is
   * null a weather click does nothing.
   */
  private LocalNews weather;
  private String city = "";

  /**
   * Shared by every holder and overwritten by each new one, so getDescription always follows the
   * language of the most recently built holder.
   */
  private static String language;
  private static Bundle enBundle;
  private static Bundle hiBundle;

  public LocalNewsHeaderHolder(View itemView, String city) {
    super(itemView);
    this.city = city;
    // initLocation runs setLocation, which needs changeText and chooseText, so it finds those
    // views before that call.
    initLocation();
    initWeather();
  }

  private void initLocation() {
    locationLayout = findView(R.id.rl_header_location_layout);
    locationLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onLocationClick();
      }
    });
    changeText = findView(R.id.tv_header_location_change);
    chooseText = findView(R.id.tv_header_location_choose);
    setLocation(city);
  }

  private void initWeather() {
    // Must be set before loadDescriptions, which picks the bundle to load from it.
    language = LanguageManager.getInstance().getLanguageId(getContext());
    loadDescriptions();
    weatherLayout = findView(R.id.ll_weather_layout);
    weatherLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onWeatherClick();
      }
    });
    updateTimeText = findView(R.id.tv_weather_update_time);
    tempHigh = findView(R.id.tv_weather_temp_high);
    tempLow = findView(R.id.tv_weather_temp_low);
    tempNow = findView(R.id.tv_weather_temp_now);
    primaryText = findView(R.id.tv_weather_primary);
    detailText = findView(R.id.tv_weather_detail);
    weatherIcon = findView(R.id.iv_weather_pic);
  }

  private void bindWeatherIcon() {
    ImageLoader.getInstance().displayImage(iconUrl(weather.iconCode), weatherIcon, ImageOptions.getWeatherOptions());

    Point p = DeviceUtils.getScreenSize(getContext());
    // If dipToPx gives 90 for 30 and 180 for 60, a 1080-wide screen gives (1080 - 90) / 2 - 180 =
    // 315 with integer division.
    int leftMargin = (p.x - DeviceUtils.dipToPx(getContext(), 30)) / 2 - DeviceUtils.dipToPx(getContext(), 60);
    // The cast requires the icon's parent to be a RelativeLayout.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) weatherIcon.getLayoutParams();
    params.setMargins(leftMargin, 0, DeviceUtils.dipToPx(getContext(), 6), 0);
    weatherIcon.setLayoutParams(params);
  }

  private void onWeatherClick() {
    // With no weather or an empty url, nothing opens and no event is logged.
    if (weather != null && !TextUtils.isEmpty(weather.url)) {
      BrowserActivity.start(getContext(), weather.url);
      FlurryAgent.logEvent("click_weather");
      AnalyticsEvents.logWeatherClick();
    }
  }

  private void loadDescriptions() {
    // Only "en" and "hi" have bundles. Each is loaded at most once and then reused by later
    // holders; any other language loads nothing.
    if (language.equalsIgnoreCase("en") && enBundle == null) {
      enBundle = ResourceBundles.load(getContext().getResources(), R.xml.weather_desc_en);
    } else if (language.equalsIgnoreCase("hi") && hiBundle == null) {
      hiBundle = ResourceBundles.load(getContext().getResources(), R.xml.weather_desc_hi);
    }
  }

  private String iconUrl(String code) {
    return "http://static.app.example/images/weather/" + code + ".png";
  }

  private String getDescription(String key) {
    // Returns "" for other languages or an unloaded bundle, and bindWeather then leaves the
    // description texts as they were.
    if (language.equalsIgnoreCase("en") && enBundle != null) {
      return enBundle.getString(key);
    } else if (language.equalsIgnoreCase("hi") && hiBundle != null) {
      return hiBundle.getString(key);
    }
    return "";
  }

  private String formatTemp(int temp) {
    // The degree Celsius sign is appended, so 23 becomes "23℃".
    return String.format("%d\u2103", temp);
  }

  public void onLocationClick() {
    // With no network only a toast is shown and the picker is not started.
    if (!DeviceUtils.isNetworkAvailable(getContext())) {
      ToastUtils.show(getContext(), R.string.no_network);
      return;
    }
    Intent intent = new Intent(getContext(), SelectCityActivity.class);
    // Passes the current city, the last one given to setLocation, under the key "city".
    intent.putExtra("city", city);
    getContext().startActivity(intent);
  }

  @Override
  protected void dispatchItemClick(NewsItem newsItem, ItemCallback<NewsItem> listener) {

  }

  @Override
  public void bind(int position, NewsItem newsItem) {

  }

  private void bindWeather(LocalNews weather) {
    this.weather = weather;
    if (this.weather == null) {
      return;
    }
    // The update time is in seconds; weather that is 12 or more hours old is hidden
    int diff = RelativeTimeFormatter.diffInHours(System.currentTimeMillis(), weather.updateTime * 1000L);
    if (diff >= 12) {
      weatherLayout.setVisibility(View.GONE);
      return;
    }

    tempNow.setText(formatTemp(weather.currentTemp));
    tempHigh.setText(formatTemp(weather.highTemp));
    tempLow.setText(formatTemp(weather.lowTemp));

    String desc = getDescription(weather.descriptionKey);
    if (!TextUtils.isEmpty(desc)) {
      // A comma splits the text into a primary and a detail line, so "Cloudy,Light rain" gives
      // "Cloudy" and "Light rain". Parts after the second are dropped, and with no comma the
      // detail line is hidden.
      if (desc.contains(",")) {
        String[] items = desc.split(",");
        primaryText.setText(items[0]);
        detailText.setText(items[1]);
        detailText.setVisibility(View.VISIBLE);
      } else {
        primaryText.setText(desc);
        detailText.setVisibility(View.GONE);
      }
    }

    UtcRelativeTimeFormatter formatter = UtcRelativeTimeFormatter.getInstance();
    // This formatter takes seconds as stored, while diffInHours above was given milliseconds. An
    // empty result keeps the previous text.
    String timestamp = formatter.formatEpochSeconds(weather.updateTime);
    if (!TextUtils.isEmpty(timestamp)) {
      updateTimeText.setText(getContext().getString(R.string.updated) + ":" + timestamp);
    }

    // The icon is loaded only for weather that passed the age check.
    bindWeatherIcon();
  }

  public void setWeather(LocalNews weather) {
    if (weather == null) {
      // Null hides the whole card. Otherwise the card is shown and the show event is logged before
      // bindWeather, which may still hide it as stale.
      weatherLayout.setVisibility(View.GONE);
    } else {
      weatherLayout.setVisibility(View.VISIBLE);
      AnalyticsEvents.logWeatherShow();
      bindWeather(weather);
    }
  }

  public void setLocation(String location) {
    city = location;
    // Empty text, or text whose lowercase form equals the R.string.local string, counts as no city
    // and shows the choose prompt. Only the location is lowercased, so the match needs a lowercase
    // resource string.
    if (TextUtils.isEmpty(location) || location.toLowerCase().equals(getContext().getString(R.string.local))) {
      changeText.setVisibility(View.GONE);
      chooseText.setVisibility(View.VISIBLE);
    } else {
      changeText.setVisibility(View.VISIBLE);
      chooseText.setVisibility(View.GONE);
    }
  }
}
