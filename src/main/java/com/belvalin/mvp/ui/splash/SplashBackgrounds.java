/*
 * Builds the splash window background from two layers: a white one, and a logo inset so that it
 * sits centred horizontally and a fixed distance above the navigation bar. All positions are
 * pixels derived from the real screen size, so the insets fix the logo's box exactly.
 */
package com.belvalin.mvp.ui.splash;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.belvalin.res.R;
import com.belvalin.utils.DeviceUtils;

public class SplashBackgrounds {


    public static LayerDrawable createBackground(Activity activity) {
        final Drawable whiteBackground = new ColorDrawable(Color.WHITE);
        // Without an activity there are no resources or screen size, so only the white layer is
        // returned.
        if (activity == null) {
            return new LayerDrawable(new Drawable[]{whiteBackground});
        }
        final Resources resources = activity.getResources();
        final int navHeight = DeviceUtils.getNavigationBarHeight(activity);

        final int logoWidth = resources.getDimensionPixelSize(R.dimen.splash_logo_width);
        final int logoHeight = resources.getDimensionPixelSize(R.dimen.splash_logo_height);
        final Point screenSize = DeviceUtils.getRealScreenSize(activity);
        // Equal left and right insets centre the logo; e.g. a width of 1080 and a logo width of
        // 200 give 440 on each side.
        final int center = (screenSize.x - logoWidth) / 2;
        final int bottom = resources.getDimensionPixelSize(R.dimen.splash_logo_top_bottom) + navHeight;
        // The top inset takes up the rest of the height, so the logo box is exactly logoHeight
        // tall and ends bottom pixels above the screen edge.
        final int top = screenSize.y - (logoHeight + bottom);

        Drawable logo = activity.getResources().getDrawable(R.drawable.splash_logo);

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{whiteBackground, logo});
        // left, top, right, bottom
        drawable.setLayerInset(1, center, top, center, bottom);

        return drawable;
    }
}
