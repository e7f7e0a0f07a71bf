/*
 * Binds ad data of one type into a container, with release and resume hooks for the host's
 * lifecycle.
 */
package com.belvalin.mvp.ui.splash.ads.view;

import android.view.ViewGroup;

/**
 * Shows one ad of type T inside a container.
 */
public interface AdView<T> {
    void bind(ViewGroup adContainer, T adData);

    void release();

    void onResume();
}
