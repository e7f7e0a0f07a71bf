/*
 * Overrides the scroll progress of ScrollProgressCalculator, so image and GIF screens report full
 * progress while still updating the scroll offset.
 */
package com.belvalin.mvp.ui.newsdetail.progress;

import com.belvalin.utils.DeviceUtils;
import com.belvalin.widgets.ScrollBarListView;

/**
 * Progress of the image and GIF screens, whose header shows the picture and whose article page is
 * hidden: the picture is read once it is shown, so the progress is always 1. Scrolling feeds only
 * the page index.
 */
public class ImageScrollProgressCalculator extends ScrollProgressCalculator {

    @Override
    protected float clampProgress(float p) {
        return 1f;
    }

    @Override
    public float calculateProgress(ScrollBarListView listView) {
        // No list or no header gives 0, not 1.
        if (listView == null || isHeaderMissing()) {
            return 0f;
        }
        float listScrollY = Math.abs(listView.getChildAt(0).getTop());
        // The scrolled distance plus one screen height. Example: a first row whose top is at -300
        // on a 1920 px screen gives 2220.
        scrollOffset = listScrollY + DeviceUtils.getScreenHeight(listView.getContext());

        progress = 1f;
        maxProgress = progress;
        return maxProgress;
    }

    @Override
    protected boolean isHeaderMissing() {
        return headerView == null;
    }
}
