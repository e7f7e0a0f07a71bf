/*
 * Template for title-less dialogs: onCreate, which runs when the dialog is first created, sets the
 * layout from getLayoutId, then calls initData and bindViews in that order.
 */
package com.belvalin.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A guide dialog without a title: on create it sets the subclass's layout, then lets the subclass
 * set up its data and bind its views.
 */
public abstract class BaseGuideDialog extends BaseDialog {

    public BaseGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the platform requires; views looked up in initData
        // and bindViews exist because the layout is set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initData();
        bindViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void bindViews();
}
