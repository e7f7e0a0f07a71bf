/*
 * Decides whether images load on a mobile connection, using BaseConfig JSON stored under
 * "image-count-config".
 */
package com.belvalin.config;

import android.util.Log;

import com.belvalin.AppContext;
import com.belvalin.utils.DeviceUtils;

public class ImageCountConfig extends BaseConfig {
    private static final ImageCountConfig instance = new ImageCountConfig();

    private ImageCountConfig() {
        super("image-count-config");
    }

    public static ImageCountConfig getInstance() {
        return instance;
    }

    public void setMobileImage(boolean show) {
        Log.e("ImageCountConfig", "saveBoolean: " + show);
        super.putBoolean("mobile_image", show);
    }

    public boolean isMobileImage() {
        // True only when the device is on a mobile network, the config JSON has been loaded, and
        // "mobile_image" is not false. A missing key counts as true, while a null configJson gives
        // false.
        boolean mobileImage = (DeviceUtils.isMobileNetwork(AppContext.getContext()) && configJson != null && getBoolean("mobile_image", true));
        Log.e("ImageCountConfig", "mobileImage: " + mobileImage);
        return mobileImage;
    }
}
