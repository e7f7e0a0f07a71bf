// Stand-in for AdMob's AdListener (play-services ads), which no registry serves. Each event does
// nothing unless overridden: a() opened, b() loaded, c() closed, d() left the application.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
