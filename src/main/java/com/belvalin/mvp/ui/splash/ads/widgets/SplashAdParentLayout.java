/*
 * A FrameLayout that picks an ad provider by type, loads one ad and shows it inside itself. It
 * also forwards resume and release to that provider. showAd has to find a provider first; until
 * then, resume and release do nothing.
 */
package com.belvalin.mvp.ui.splash.ads.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belvalin.mvp.ui.splash.ads.AdProviderFactory;
import com.belvalin.mvp.ui.splash.ads.loader.AdLoadCallback;
import com.belvalin.mvp.ui.splash.ads.loader.AdLoader;

/**
 * The splash screen's ad area: loads an ad from the provider named by the splash ad config's type
 * and shows it inside itself.
 */
public class SplashAdParentLayout extends FrameLayout {

    /**
     * The provider from the latest showAd; null before that and after release, which resume and
     * release check.
     */
    private AdLoader adLoader;

    public SplashAdParentLayout(Context context) {
        super(context);
    }

    public SplashAdParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An unknown type shows nothing; when no ad comes, the layout stays empty.
     */
    public void showAd(String type) {
        // The factory gives null for types it has no provider for, and the early return then
        // leaves adLoader unchanged.
        final AdLoader loader = AdProviderFactory.createProvider(getContext(), type);
        if (loader == null) {
            return;
        }
        // Stored before load, so that release can destroy a load that is still pending.
        adLoader = loader;
        loader.load(new AdLoadCallback() {
            @Override
            public void onLoaded(Object ad) {
                // Uses the loader captured for this load rather than the adLoader field, so the
                // provider that loaded the ad is the one that shows it.
                loader.show(SplashAdParentLayout.this, ad);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public void resume() {
        if (adLoader != null) {
            adLoader.resume();
        }
    }

    public void release() {
        if (adLoader != null) {
            adLoader.destroy();
            // Cleared so that a second release or a later resume does nothing.
            adLoader = null;
        }
    }
}
