package com.belvalin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belvalin.config.AccountManager;
import com.belvalin.dialog.PopupDialog;
import com.belvalin.language.LanguageManager;
import com.belvalin.mvp.ui.main.MainActivity;
import com.belvalin.mvp.ui.splash.SplashActivity;
import com.belvalin.res.R;
import com.belvalin.utils.file.CacheDirUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The update that the news server of stubs/ offers, from the app's start (a class of its own: one start
 * of the app a process, as on a device).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdateTest {
    private static final String SERVER = System.getProperty("belvalin.server", "http://127.0.0.1:8808");
    private Application app;

    private static void runUntil(Callable<Boolean> done) throws Exception {
        boolean finished = done.call();
        for (int i = 0; i < 300 && !finished; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            finished = done.call();
        }
        assertTrue("timed out", finished);
    }

    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && (next[0].getComponent() != null || next[0].getType() != null));
        return next[0];
    }

    /** A returning user (English, interests picked) starts the app; the update prompt's OK is tapped. */
    @Test
    public void updateDialogOkDownloadsTheServersApkForTheInstaller() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belvalin-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("DeveloperConfig.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"url\">" + SERVER + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
        app = RuntimeEnvironment.getApplication();
        LanguageManager.getInstance().saveLanguage(app, "en");
        AccountManager.getInstance().setCategoryChosen(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();

        Dialog[] update = new Dialog[1];
        runUntil(() -> (update[0] = ShadowDialog.getLatestDialog()) instanceof PopupDialog && update[0].isShowing());
        update[0].findViewById(R.id.popup_confirm).performClick();
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(49152, new File(CacheDirUtils.getDownloadDir(app), "belvalin_2.4.0_240.apk").length());
    }
}
