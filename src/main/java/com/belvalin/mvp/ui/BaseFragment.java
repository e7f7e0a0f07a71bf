/*
 * Base fragment whose onCreateView inflates the subclass layout, builds a ViewFinder over it, then
 * calls initViews followed by initData. The view finder is set only at that point, so findView
 * works only after view creation. On teardown the leak cleaner runs before the view is destroyed,
 * and view holders are released after the fragment itself is destroyed.
 */
package com.belvalin.mvp.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.app.BelvaLinApp;
import com.belvalin.mvp.ui.cleanup.ActivityLeakCleaner;
import com.belvalin.utils.holder.ViewHolderReleaser;
import com.belvalin.utils.view.ViewFinder;

public abstract class BaseFragment extends Fragment {
    protected ViewGroup rootView;

    protected abstract int getLayoutId();

    ViewFinder viewFinder;

    protected <T extends View> T findView(int id) {
        return (T) viewFinder.find(id);
    }

    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected String getStringSafe(int id) {
        // Falls back to the application's resources when the fragment is not attached, where
        // getString would throw.
        return isAdded() ? getString(id) : BelvaLinApp.getInstance().getString(id);
    }

    protected void initData() {

    }

    /**
     * False when detached, since getActivity is then null.
     */
    public boolean isActivityFinishing() {
        return getActivity() != null && getActivity().isFinishing();
    }

    protected abstract void initViews();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflateLayout(inflater, container);
        viewFinder = new ViewFinder(rootView);
        initViews();
        initData();
        return rootView;
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, or null when detached.
        return getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewHolderReleaser.release(this);
    }

    @Override
    public void onDestroyView() {
        ActivityLeakCleaner.clean(this);
        super.onDestroyView();
    }
}
