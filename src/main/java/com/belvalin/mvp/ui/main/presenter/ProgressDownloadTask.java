/*
 * Concrete download task that forwards each published progress value to the presenter's
 * notifyProgress; presenter.super(...) supplies the enclosing presenter needed to construct the
 * inner DownloadTask.
 */
package com.belvalin.mvp.ui.main.presenter;

import android.content.Context;

import com.belvalin.callback.SimpleCallback;

class ProgressDownloadTask extends OfflineDownloadPresenter.DownloadTask {

    final OfflineDownloadPresenter presenter;

    ProgressDownloadTask(OfflineDownloadPresenter presenter, Context context, SimpleCallback callback) {
        presenter.super(context, callback);
        this.presenter = presenter;
    }

    protected void onProgressChanged(Integer... progress) {
        presenter.notifyProgress(progress[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        onProgressChanged(values);
    }
}
