/*
 * Loads the channel list from the server and opens the main screen. It then removes Wi-Fi from the
 * shadow connectivity manager and taps offline download, expecting NetworkDialog instead of a
 * download. The channels have to be fetched and selected before the main screen is built, which is
 * why the wait comes first.
 */
package com.belvalin.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belvalin.data.category.CategoryManager;
import com.belvalin.dialog.NetworkDialog;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.res.R;
import com.belvalin.utils.ChannelCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The offline download on a phone without Wi-Fi (mobile data only), from the main screen (a class of
 * its own: LocalAndOfflineTest's download reads the first feed page that its process stored).
 */
public class NoWifiDownloadTest extends AppTestBase {

    @Test
    public void downloadOnAPhoneWithoutWifiAsksFirst() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        CategoryManager channels = new CategoryManager();
        // The callback passes every cached channel as both the full list and the selected list, so
        // the wait below can see selected channels.
        channels.fetchFromNet(selected -> channels.updateChannels(ChannelCache.getInstance().getAllChannels(), ChannelCache.getInstance().getAllChannels()));
        runUntil(() -> !ChannelCache.getInstance().getSelectedChannels().isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ignore_status", true))
                .setup().get();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes only the Wi-Fi entry from the shadow's network table; the other network types
        // stay.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        main.findViewById(R.id.btn_offline_download).performClick();
        // The dialog is checked right after the click with no wait, so it has to be shown
        // synchronously.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetworkDialog);
    }
}
