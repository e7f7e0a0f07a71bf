/*
 * InterstitialAdLoader implements it; its show does nothing until isLoaded is true.
 */
package com.belvalin.mvp.ui.promotion.ads;

/**
 * A loader whose ad shows on its own (full screen) once loaded.
 */
public interface ShowableAdLoader {
    boolean isLoaded();

    void show();
}
