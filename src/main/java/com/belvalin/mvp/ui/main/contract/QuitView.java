/*
 * One callback through which a presenter closes the screen that implements it.
 */
package com.belvalin.mvp.ui.main.contract;

import com.simple.mvp.MvpView;

/**
 * View that a presenter can ask to quit.
 */
public interface QuitView extends MvpView {
    void quit();
}
