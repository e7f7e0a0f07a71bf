/*
 * Contract a presenter uses to ask its screen to show a loading dialog.
 */
package com.belvalin.mvp.view;

/**
 * A screen that can show the loading dialog.
 */
public interface LoadingView {
    void showDialog();
}
