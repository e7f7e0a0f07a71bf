package com.belvalin.mvp.ui.newsdetail.presenter;

/**
 * Loads the high-definition images of a detail page. Once the reader has asked for them, later
 * pages load them too, until reset() turns that off again.
 */
public class HDImagePresenter {

    private static boolean hdRequested = false;

    public static void reset() {
        hdRequested = false;
    }
}
