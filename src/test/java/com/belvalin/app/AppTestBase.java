/*
 * Shared setup for Robolectric tests that drive the whole app against a local news server. A test
 * first calls pointAtServer so the server address is already in the settings file before anything
 * reads it, then stores the application in app. From then on, runUntil pumps the main looper while
 * background work finishes, and nextStarted catches the activity the app launches next. The app
 * field is the one piece of shared state, and subclasses must set it before calling nextStarted.
 */
package com.belvalin.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app's tests, from its start, against the news server of stubs/ on belvalin.server (default
 * http://127.0.0.1:8808), as .ci/run starts it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTestBase {
    /**
     * The system property, when set, replaces the default, so the suite can run against a server
     * on another address or port.
     */
    static final String SERVER = System.getProperty("belvalin.server", "http://127.0.0.1:8808");
    Application app;

    /**
     * The debug build's server setting, written before the app starts, as the launcher does; gives the
     * app's settings folder.
     */
    static Path pointAtServer() throws Exception {
        // The folder is created if absent and the XML is written whole each time, so any earlier
        // value of url is replaced; the returned path is the shared_prefs folder, not the file.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.belvalin-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("DeveloperConfig.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <string name=\"url\">" + SERVER + "</string>\n</map>\n").getBytes(StandardCharsets.UTF_8));
        return prefs;
    }

    /** Runs the main looper, as the device does, until done says so (a minute at most). */
    static void runUntil(Callable<Boolean> done) throws Exception {
        boolean finished = done.call();
        // Each pass advances the looper clock 50 ms and also sleeps 30 ms of real time, so both
        // posted work and work on other threads get to run; the minute is wall-clock time, so a
        // stuck wait ends with "timed out" rather than hanging.
        for (long end = System.currentTimeMillis() + 60000; !finished && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            finished = done.call();
        }
        assertTrue("timed out", finished);
    }

    /** The next activity that the app starts: its own, or another app's that takes the intent's type. */
    Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // Started intents with neither a component nor a type are taken off the queue and skipped;
        // the one-cell array lets the lambda hand the accepted intent out.
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && (next[0].getComponent() != null || next[0].getType() != null));
        return next[0];
    }
}
