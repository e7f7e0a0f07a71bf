/*
 * Implements AppComponent on the application context. init opens the database and registers a
 * connectivity receiver; destroy unregisters it, so destroy must follow a matching init or
 * unregisterReceiver throws. Network queries ask DeviceUtils on every call, and login and first
 * launch go to their managers. The preload switch comes from the remote DynamicConfig, and the
 * remaining switches are read from the "app_data" preferences, each with its own default.
 */
package com.belvalin.model.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.belvalin.config.AccountManager;
import com.belvalin.config.DynamicConfig;
import com.belvalin.mvp.ui.main.newslist.presenter.action.OfflineFavoritePresenter;
import com.belvalin.session.SessionManager;
import com.belvalin.utils.DeviceUtils;
import com.belvalin.utils.PrefUtils;
import com.simple.database.DatabaseHelper;

/**
 * The app's data manager: it sets up the database, follows network changes and answers for the
 * network, the session and the data switches kept in the "app_data" preferences.
 */
public class AppDataManager implements AppComponent {

    /**
     * Holds the application context, so keeping this object beyond an activity's life keeps no
     * activity alive.
     */
    private final Context context;
    private final SharedPreferences prefs;

    /**
     * Each network change drops the network type and operator that DeviceUtils cached, so they are
     * read again for the new network. The screens hear of the change ("net.change.action"), and
     * favourites made without a network are sent once it is back.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cache is cleared before the broadcast, so screens that ask DeviceUtils on
            // hearing it get the new network's values.
            DeviceUtils.clearNetworkCache();
            // A plain broadcast with no extras, sent through the receiver's own context.
            context.sendBroadcast(new Intent("net.change.action"));
            // Drafts are resent only when the new state has a network; a lost network just
            // triggers the broadcast.
            if (DeviceUtils.isNetworkAvailable(context)) {
                new OfflineFavoritePresenter().reSendFavoriteDraft();
            }
        }
    };

    public AppDataManager(Context context) {
        this.context = context.getApplicationContext();
        // This class only reads the "app_data" preferences and never writes them.
        this.prefs = PrefUtils.getPreferences(this.context, "app_data");
    }

    /**
     * Sets up the database first, as everything that reads or writes it comes after.
     */
    @Override
    public void init() {
        DatabaseHelper.init(context);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also runs once right after
        // registering, with the current state.
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void destroy() {
        context.unregisterReceiver(networkReceiver);
    }

    @Override
    public boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(context);
    }

    @Override
    public boolean isWifiConnected() {
        return DeviceUtils.isWifi(context);
    }

    @Override
    public boolean isMobileNetwork() {
        return DeviceUtils.isMobileNetwork(context);
    }

    @Override
    public boolean isLoggedIn() {
        return SessionManager.getInstance().isLoggedIn();
    }

    /**
     * True until the app has been started once before.
     */
    @Override
    public boolean isFirstLaunch() {
        // Inverts AccountManager's returning-user flag.
        return !AccountManager.getInstance().isReturningUser();
    }

    /**
     * Detail pages load original images on any network.
     */
    @Override
    public boolean isHighQualityMode() {
        // Off unless a value has been stored.
        return prefs.getBoolean("high_quality_mode", false);
    }

    /**
     * Logged-in readers get lighter image rows.
     */
    @Override
    public boolean isDataSaverOn() {
        return prefs.getBoolean("data_saver", false);
    }

    /**
     * Whether the reader's no-image mode may take effect at all.
     */
    @Override
    public boolean isNoImageEnabled() {
        // Unlike most switches here, this one defaults to on when nothing is stored.
        return prefs.getBoolean("no_image_enabled", true);
    }

    @Override
    public boolean isPreloadEnabled() {
        return DynamicConfig.getInstance().shouldPreload();
    }

    /**
     * Whether read news with an empty extra count as synced once the server answered.
     */
    @Override
    public boolean isSyncEnabled() {
        // Defaults to on when nothing is stored.
        return prefs.getBoolean("sync_enabled", true);
    }

    /**
     * Whether live videos and type 39 rows show their user group.
     */
    @Override
    public boolean isUserGroupEnabled() {
        return prefs.getBoolean("user_group_enabled", false);
    }
}
