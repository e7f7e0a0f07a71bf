/*
 * Checks connectivity each time its screen reports a change, and shows the no-network toast only
 * when the connection is gone.
 */
package com.belvalin.mvp.presenter;

import com.belvalin.mvp.view.LoadingView;
import com.belvalin.res.R;

/**
 * Told by its screen when the network changes; the user is warned when it is gone.
 */
public class NetworkPresenter extends BasePresenter<LoadingView> {

    public void onNetworkChanged() {
        if (!hasNetwork()) {
            showToast(R.string.no_network);
        }
    }
}
