/*
 * Plain holder with package-visible fields; ScrollPositionCache files each one under its newsId.
 */
package com.belvalin.mvp.ui.newsdetail.scrollstate;

/**
 * Where the detail list of one news item was left: the top offset of its header, and the height
 * of the header content it was measured against.
 */
class ScrollPosition {
    String newsId;
    int contentHeight;
    int top;
}
