/*
 * Holds a presenter's context and view between attach and detach, and gives subclasses helpers
 * that read that context: strings, toasts, the network check and the request error toast.
 * Callbacks that finish after detach should check isAttached first, because getView then returns
 * null. getString and showToast use the context field directly, so they need an attached
 * presenter.
 */
package com.belvalin.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.belvalin.net.RequestContext;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.toast.ToastUtils;

/**
 * Base of the presenters. It holds the context and the view from attach (or the constructor) until
 * detach, so results that arrive later find no view.
 */
public class BasePresenter<V> {

    /**
     * One Settings per presenter, and its answers are fixed: news is saved all at once, and
     * caching is on.
     */
    protected final Settings settings = new Settings();

    private Context context;
    private V view;

    public BasePresenter() {
    }

    /**
     * Sets only the view, so getContext stays null until attach is called.
     */
    public BasePresenter(V view) {
        this.view = view;
    }

    public void attach(Context context, V view) {
        this.context = context;
        this.view = view;
    }

    public void detach() {
        this.context = null;
        // Both references are cleared, so isAttached returns false from here on.
        this.view = null;
    }

    public Context getContext() {
        return context;
    }

    public V getView() {
        return view;
    }

    /**
     * The context when it is an activity, else null.
     */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    public boolean isAttached() {
        // Looks only at the view, so a presenter built with the view-only constructor counts as
        // attached even though its context is null.
        return view != null;
    }

    public boolean hasNetwork() {
        return DeviceUtils.isNetworkAvailable(context);
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    protected void showToast(int resId) {
        ToastUtils.show(context, resId);
    }

    protected boolean isSuccess(Boolean success) {
        // A null result counts as failure, the same as false.
        return success != null && success;
    }

    /**
     * Takes the request context of every finished request: null means success, otherwise its
     * message is shown while the presenter still has a context.
     */
    protected void handleError(RequestContext requestContext) {
        // Skipped when there is no request context, after detach (the context is null), or when
        // the message is empty, so a detached presenter never shows a toast.
        if (requestContext != null && context != null && !TextUtils.isEmpty(requestContext.message)) {
            ToastUtils.show(context, requestContext.message);
        }
    }

    /**
     * How presenters write news to the news cache: item by item or all at once, and whether list
     * results are mirrored into it at all.
     */
    public static class Settings {
        public boolean isSaveOneByOne() {
            return false;
        }

        public boolean isCacheEnabled() {
            return true;
        }
    }
}
