/*
 * Three callbacks that a presenter uses to drive the offline download's guide, progress and
 * result.
 */
package com.belvalin.mvp.ui.main.contract;

import com.simple.mvp.MvpView;

/**
 * View of the offline download: the guide it dismisses, its progress and the news it got.
 */
public interface OfflineDownloadView extends MvpView {

    void dismissGuide();

    void showDownloadStarted();

    void showDownloadedNews();
}
