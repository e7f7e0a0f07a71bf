/*
 * Declares one callback through which the presenter hands the view the AppInfo of an available
 * newer version.
 */
package com.belvalin.update;

import com.belvalin.beans.AppInfo;
import com.simple.mvp.MvpView;

/**
 * View that UpdatePresenter hands a newer app version to, for the update prompt.
 */
public interface UpdateView extends MvpView {
    void onAppInfo(AppInfo appInfo);
}
