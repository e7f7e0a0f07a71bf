/*
 * Reads banner settings from a JSON config held by BaseConfig in the "BannerAdConfig.pref" store,
 * through one shared instance. Getters fall back to fixed defaults when a key is absent. getOrder
 * supplies the provider names that drive the banner waterfall, and getBannerSizes derives a pixel
 * size from the screen.
 */
package com.belvalin.ad.banner;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.config.BaseConfig;
import com.belvalin.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class BannerAdConfig extends BaseConfig{
    private static final BannerAdConfig INSTANCE = new BannerAdConfig();

    /**
     * Holds {width, height} in pixels after the first getBannerSizes call; null until then.
     */
    private int bannerSizes[];

    private BannerAdConfig() {
        super("BannerAdConfig.pref");
    }

    public static BannerAdConfig getInstance() {
        return INSTANCE;
    }

    // 调试日志，当前不输出
    public void logDebug(String info) {}

    /**
     * Returns false when no config is loaded, but true when a config exists without the
     * "detail_banner" key.
     */
    public boolean isDetailBannerEnabled() {
        return configJson != null && configJson.optBoolean("detail_banner", true);
    }

    public boolean isPromBannerEnabled() {
        return configJson != null && configJson.optBoolean("prom_banner", true);
    }

    public boolean isOverlayBannerEnabled() {
        return configJson != null && configJson.optBoolean("overlay_banner", false);
    }

    /**
     * Refresh interval in seconds; the banner strategy multiplies it by 1000 for its timer.
     */
    public int getInterval() {
        return configJson != null ? configJson.optInt("interval", 30) : 30;
    }

    public String getDetailUnitId() {
        return configJson != null ? configJson.optString("detail_unitid", "") : "";
    }

    public String getPromUnitId() {
        return configJson != null ? configJson.optString("prom_unitid", "") : "";
    }

    ////////////// banner streategy  /////////

    public String[] getOrder() {
        // Returns null when there is no config, when "order" is missing or empty, or when reading
        // an element throws JSONException.
        if(configJson != null){
            logDebug("firebase  banner config：" + configJson.toString());
            try {
                JSONArray jsonArray = configJson.optJSONArray("order");
                if (jsonArray != null && jsonArray.length() > 0) {
                    String[] array = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        array[i] = jsonArray.getString(i);
                    }
                    return array;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int[] getBannerSizes() {
        // Computed on the first call and reused for every later call.
        if(bannerSizes == null) {
            //按照　width:height = 16:2.5来
            int width = DeviceUtils.getScreenWidth(BelvaLinApp.getInstance())
                    - DeviceUtils.dipToPx(BelvaLinApp.getInstance(), 30.0f);
            // Example: a 1080 px screen at density 3 loses 90 px, giving width 990 and height
            // (int)(990 × 0.15625) = 154.
            int height = (int)(width * (2.5f / 16f));
            bannerSizes = new int[]{width, height};
        }
        return bannerSizes;
    }
}
