package com.belvalin.mvp.ui.main.presenter;

import android.view.KeyEvent;

import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.mvp.ui.main.contract.QuitView;
import com.belvalin.res.R;
import com.belvalin.utils.toast.ToastUtils;

/**
 * 控制双击退出行为
 */
public class QuitPresenter extends BasePresenter<QuitView> {

    /**
     * Starts at 0 so the first press is always more than 1.5 s after it.
     */
    private long lastBackPressTime = 0L;

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            long elapsed = now - lastBackPressTime;
            // A press more than 1.5 s after the last recorded one shows the toast and records its
            // time. A quicker press quits without updating the time.
            if (elapsed > 1500L) {
                ToastUtils.show(getContext(), R.string.click_again_quit);
                lastBackPressTime = now;
            } else {
                getView().quit();
            }
        }
    }
}
