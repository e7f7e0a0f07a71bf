/*
 * Starts the app as a returning English reader with interests picked and waits for the update
 * PopupDialog on the main screen. It taps the dialog's confirm button, then checks the install
 * intent's APK type and the size of the downloaded file in the app's download folder.
 */
package com.belvalin.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import com.belvalin.config.AccountManager;
import com.belvalin.dialog.PopupDialog;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.res.R;
import com.belvalin.utils.file.CacheDirUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The update that the news server of stubs/ offers, from the app's start (a class of its own: one start
 * of the app a process, as on a device).
 */
public class UpdateTest extends AppTestBase {

    /** A returning user (English, interests picked) starts the app; the update prompt's OK is tapped. */
    @Test
    public void updateDialogOkDownloadsTheServersApkForTheInstaller() throws Exception {
        pointAtServer();
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        AccountManager.getInstance().setCategoryChosen(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();

        Dialog[] update = new Dialog[1];
        // The array keeps the dialog that matched; both conditions are needed, since the latest
        // dialog may be of another kind or already dismissed.
        runUntil(() -> (update[0] = ShadowDialog.getLatestDialog()) instanceof PopupDialog && update[0].isShowing());
        update[0].findViewById(R.id.popup_confirm).performClick();
        // The installer intent follows the download; the file under the offered version's name
        // must then have exactly the asserted length.
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(49152, new File(CacheDirUtils.getDownloadDir(app), "belvalin_2.4.0_240.apk").length());
    }
}
