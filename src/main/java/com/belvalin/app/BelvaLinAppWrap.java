/*
 * Variant application that forces debug off and a fixed flavor before the shared initialization
 * runs.
 */
package com.belvalin.app;

import com.belvalin.AppContext;

public class BelvaLinAppWrap extends BelvaLinApp {
    @Override
    protected void initApp() {
        AppContext.DEBUG = false;
        AppContext.FLAVOR = "cnn";
        super.initApp();
    }
}
