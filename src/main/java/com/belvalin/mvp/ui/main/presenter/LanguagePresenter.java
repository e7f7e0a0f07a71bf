/*
 * Chains two network steps: the user API's register call, which retries by calling itself with a
 * higher count, and CategoryManager's fetch from the net. Every outcome reaches the single
 * LanguageListener, but only while the presenter is attached and a listener is set; the requests
 * themselves still run after detach. The user made by registration is carried into fetchCategory,
 * so the listener can tell a new registration from a user who was already registered.
 */
package com.belvalin.mvp.ui.main.presenter;

import com.belvalin.beans.ChannelItem;
import com.belvalin.callback.ResultCallback;
import com.belvalin.category.listener.CategoryListener;
import com.belvalin.data.category.CategoryManager;
import com.belvalin.facebook.User;
import com.belvalin.mvp.presenter.BasePresenter;
import com.belvalin.net.RequestContext;
import com.belvalin.net.api.ApiProvider;
import com.belvalin.utils.apk.ExternalApkScanner;
import com.simple.mvp.MvpView;

import java.util.List;

/**
 * The work after a language is chosen: registering this install as a user of the language's
 * server (the host must already be set for the language), then fetching its channels. The
 * listener hears the end of it while the presenter is attached.
 */
public class LanguagePresenter extends BasePresenter<MvpView> {

    /**
     * Registration is sent again this many times before the listener hears of the failure.
     */
    private static final int MAX_RETRY = 3;

    /**
     * One manager for the presenter's whole life; every fetchCategory reuses it.
     */
    private CategoryManager categoryManager = new CategoryManager();
    private LanguageListener languageListener;

    public interface LanguageListener {
        /**
         * The channels were fetched for a user who was registered already.
         */
        void onSuccess();

        /**
         * The user was registered and the channels were fetched (saved by CategoryManager; a
         * failed channel fetch leaves the saved ones).
         */
        void onRegistered(String language, User user);

        /**
         * Registration failed every time.
         */
        void onFailure();
    }

    public void setLanguageListener(LanguageListener listener) {
        this.languageListener = listener;
    }

    /**
     * registered true skips registration (the session is kept). Registration sends the promotion
     * code that ExternalApkScanner found, if any; retryCount is the number of tries so far.
     */
    public void registerAndFetchCategory(final boolean registered, final String lang, final int retryCount) {
        // This path makes no call to the user API at all.
        if (registered) {
            fetchCategory(lang, null);
            return;
        }
        ApiProvider.getUserApi().register(ExternalApkScanner.parsedPromotionCode, new ResultCallback<User>() {
            @Override
            public void onComplete(RequestContext context, User user) {
                // On success the channels are fetched for the new user, whatever the retry count.
                if (user != null) {
                    fetchCategory(lang, user);
                } else if (retryCount < MAX_RETRY) {
                    registerAndFetchCategory(false, lang, retryCount + 1);
                } else if (isAttached() && languageListener != null) {
                    languageListener.onFailure();
                }
            }
        });
    }

    /**
     * user is null when no registration was made.
     */
    private void fetchCategory(final String lang, final User user) {
        categoryManager.fetchFromNet(new CategoryListener() {
            @Override
            public void onCategoriesLoaded(List<ChannelItem> categories) {
                // Checked when the channels arrive rather than when they were asked for, since the
                // screen may have gone in between.
                if (!isAttached() || languageListener == null) {
                    return;
                }
                // A null user marks the path where the user was already registered.
                if (user != null) {
                    languageListener.onRegistered(lang, user);
                } else {
                    languageListener.onSuccess();
                }
            }
        });
    }
}
