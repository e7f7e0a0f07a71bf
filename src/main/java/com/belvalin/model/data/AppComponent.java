/*
 * The contract for a data manager. init and destroy bracket its lifetime, and every other method
 * is a boolean query about connectivity, login, first launch or a feature switch.
 */
package com.belvalin.model.data;

/**
 * The app's data manager as the screens see it: the state of the network, of the session and the
 * app's data switches. BelvaLinApp.getDataManager() hands it out.
 */
public interface AppComponent {

    void init();

    void destroy();

    boolean isNetworkAvailable();

    boolean isWifiConnected();

    boolean isMobileNetwork();

    boolean isLoggedIn();

    boolean isFirstLaunch();

    boolean isHighQualityMode();

    boolean isDataSaverOn();

    boolean isNoImageEnabled();

    boolean isPreloadEnabled();

    boolean isSyncEnabled();

    boolean isUserGroupEnabled();
}
