/*
 * Presenter for the launch screen that runs its startup tasks when the view asks: a phone state
 * permission check, a background decode of image placeholders, caching the splash ad background,
 * and fetching channels. requestPermissionPhone casts its context to BaseAppCompatActivity, so the
 * presenter has to be attached to such an activity. It calls onReady without waiting for the
 * user's answer. fetchCategories delivers to the view only while the view is still attached; the
 * other tasks report nothing back.
 */
package com.belvalin.mvp.ui.splash.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belvalin.app.ImageLoadHelper;
import com.belvalin.beans.ChannelItem;
import com.belvalin.category.listener.CategoryListener;
import com.belvalin.config.PermissionConfig;
import com.belvalin.data.category.CategoryManager;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.BaseAppCompatActivity;
import com.belvalin.mvp.ui.splash.view.SplashView;
import com.belvalin.permission.PermissionCallback;
import com.belvalin.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * The launcher screen's work: the phone state permission, the image placeholders, the splash ad
 * background and the channel fetch. It is attached to the splash activity itself.
 */
public class SplashPresenter extends BasePresenter<SplashView> {

    /**
     * One manager per presenter, so every fetchCategories call goes through the same instance.
     */
    private CategoryManager categoryManager = new CategoryManager();

    /**
     * Asks for the phone state permission (the device id reads it) unless it is granted, and
     * keeps a grant in PermissionConfig. The view is told it is ready at once: the answer matters
     * only to later reads of the device id.
     */
    public void requestPermissionPhone() {
        String permission = Manifest.permission.READ_PHONE_STATE;
        // A grant already held is recorded right away, so later device id reads see it without any
        // dialog.
        if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            PermissionConfig.getInstance().markPermissionGranted(permission);
        } else {
            ((BaseAppCompatActivity) getContext()).requestPermissions(new String[]{permission}, new PermissionCallback() {
                @Override
                public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                    // The length check guards against an empty result array; a denial leaves
                    // PermissionConfig as it was.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        PermissionConfig.getInstance().markPermissionGranted(permissions[0]);
                    }
                }
            });
        }
        // Runs whether or not a dialog is showing, so the screen goes on while the user decides.
        getView().onReady();
    }

    /**
     * Puts the splash ad background into the image loader's disk cache; an empty url does nothing.
     */
    public void downloadSplashAdBg(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Only disk caching is asked for and no listener is passed, so the call fills the
            // cache for a later display and reports nothing.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
            ImageLoadHelper.getInstance().loadImage(url, options, null);
        }
    }

    /**
     * Decodes the image placeholders off the main thread.
     */
    public void initLoadingBitmap() {
        // A bare thread with no callback: nothing signals when ImageUtils.init has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageUtils.init();
            }
        }).start();
    }

    /**
     * Fetches the channels of the current language from the server; the view gets the selected
     * ones, or null when the fetch failed, unless it was detached meanwhile.
     */
    public void fetchCategories() {
        categoryManager.fetchFromNet(new CategoryListener() {
            @Override
            public void onCategoriesLoaded(List<ChannelItem> categories) {
                // A fetch can outlive the screen, so getView is called only while the view is
                // attached.
                if (isAttached()) {
                    getView().onCategoriesLoaded(categories);
                }
            }
        });
    }
}
