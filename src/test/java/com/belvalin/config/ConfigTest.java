/*
 * Runs the config classes on a plain Application, with AppContext initialised from it before each
 * test. UpConfig is fed JSON and read back through a new instance, so its values must come from
 * what it stored. RefreshParamsConfig's load cache size is checked for its default and its lower
 * bound.
 */
package com.belvalin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belvalin.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A unit of the app's own code: run on a plain Application, without the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void remoteConfigIsKeptAcrossStartsAndBadJsonClearsIt() {
        // app is true, pn is false and em is absent; the check below shows em reads as false when
        // missing.
        new UpConfig().onConfigLoaded("{\"app\":true,\"pn\":false}");
        UpConfig nextStart = new UpConfig();
        assertTrue(nextStart.isAppEnabled());
        assertFalse(nextStart.isPnEnabled());
        assertFalse(nextStart.isEmEnabled());

        // Text that is not JSON clears what was kept, so a fresh instance reads app as off.
        nextStart.onConfigLoaded("not json");
        assertFalse(new UpConfig().isAppEnabled());
    }

    @Test
    public void loadCacheSizeDefaultsTo50AndIsAtLeast8() {
        RefreshParamsConfig config = RefreshParamsConfig.getInstance();
        config.onConfigLoaded("{}");
        assertEquals(50, config.getMaxLoadCacheSize());
        // A value of 5 is raised to the minimum of 8, while 20 is kept as given.
        config.onConfigLoaded("{\"load_cache_size\":5}");
        assertEquals(8, config.getMaxLoadCacheSize());
        config.onConfigLoaded("{\"load_cache_size\":20}");
        assertEquals(20, config.getMaxLoadCacheSize());
    }
}
