/*
 * Builds a context whose resources follow a chosen language.
 */
package com.belvalin.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Wraps base so that its resources use the given language, e.g. "hi"; everything else still
     * comes from base.
     */
    public static Context wrapContext(Context base, String languageId) {
        // Copies base's configuration so that only the locale changes; density, orientation and
        // everything else stay the same.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(languageId));
        // createConfigurationContext yields a separate context, and only its Resources are kept,
        // for the wrapper's override to return.
        final Resources resources = base.createConfigurationContext(config).getResources();
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
